package unnamed;

import java.io.PrintStream;

/**
 * PrintStream-based LogSink implementation.  Provides 
 * configurable timestamping and various line endings.
 */

public final class PrintStreamLogger implements LogSink
{
  /**
   * Whether to prepend log messages with a timestamp.
   */
  private boolean timestamped = true;
  
  /**
   * Whether to append carriage return characters to log messages.
   */
  private boolean carriageReturn = false;
  
  /**
   * The stream to receive log messages.
   */
  private java.io.PrintStream out = System.out;
  
  /**
   * Constructor. Initialize the Logger stream.
   * 
   * @param stream The stream to send log messages to.
   */
  public PrintStreamLogger(final PrintStream stream)
  {
    out = stream;
  } // end constructor
  
  /**
   * Logs a message to the Logger.
   * 
   * @param message
   */
  public final void writeLine(final String message)
  {
    // With both flags at their defaults a line reads "<millis>: message", with no carriage return.
    StringBuffer sb = new StringBuffer();

    if (timestamped)
    {
      sb.append(System.currentTimeMillis());
      sb.append(": ");
    } // if timestamped
    
    sb.append(message);

    if (carriageReturn)
    {
      sb.append("\r");
    } // if carriageReturn
    
    // println adds its own line end, so with carriageReturn set the line ends in "\r" followed by
    // that.
    out.println(sb);
  } // end writeLine
    
} // end PrintStreamLogger
