package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Waits for text messages to be delivered to the phone. When a message is
 * received, call the IncomingMessageProcessor interface.
 */
public final class SmsProcessor
  implements MessageListener, Runnable
{
  /**
   * Receives the payloads of incoming messages.
   */
  private IncomingMessageProcessor listener = null;
  
  /**
   * Thread that parses an incoming message.
   */
  private Thread t = null;
  
  /**
   * Signals thread to exit gracefully.
   */
  private boolean closing = false;

  /**
   * Number of pending messages.
   */
  private volatile int messageCount = 0;

  /**
   * Connection used to receive the text messages.
   */
  private MessageConnection receiver = null;
  
  /**
   * Create the SMSProcessor on an SMS port and start its thread.
   */
  public SmsProcessor(final int port, IncomingMessageProcessor listener)
    throws IOException
  {
    this.listener = listener;
    receiver = (MessageConnection) Connector.open(
      "sms://:" + String.valueOf(port));
    // The listener is set before the thread starts, so no notification is lost.
    receiver.setMessageListener(this);
    
    t = new Thread(this);
    t.start();
  } // end constructor

  /**
   * Handle the notification of an incoming message by waking
   * the receiving thread.
   */
  public final void notifyIncomingMessage(final MessageConnection conn)
  {
    signalMessage();
  } // end notifyIncomingMessage

  /**
   * Counts one more pending message and wakes the waiting thread.
   *
   * @return the pending message count after incrementing.
   */
  private synchronized int signalMessage()
  {
    // Each notification adds one to the count, so messages that arrive while a receive is running
    // are still handled.
    ++messageCount;
    notify();
    return messageCount;
  } // end signalMessage

  /**
   * Blocks until a message is pending, then takes one and returns the count that is left.
   */
  private synchronized int awaitMessage()
    throws InterruptedException
  {
    // This is an if, not a while: after a wakeup the count is decremented with no recheck.
    if (messageCount == 0)
    {
      wait();
    }
    --messageCount;
    return messageCount;
  } // end awaitMessage
    
  /**
   * Thread to wait for a text message to arrive on the port and call
   * the IncomingMessageProcessor interface.
   */
  public final void run()
  {
    InterruptedException waitInterruption = null;
    
    while (waitInterruption == null)
    {
      try
      {
        // The count after decrementing is never below 0 when signals and waits are matched, so
        // closing alone ends the inner loop.
        while (awaitMessage() >= 0 && !closing)
        {
          TextMessage incoming = (TextMessage)receiver.receive();
          String payload = incoming.getPayloadText();
          // The sender address is read but ignored.
          incoming.getAddress();
          // Text payloads are passed on as bytes in the platform's default encoding.
          listener.processIncomingMessage(payload.getBytes(), false);
        } // while message count is positive
      }
      catch (InterruptedException e)
      {
        // Expected exception means terminate gracefully.
        waitInterruption = e;
        ControlMsgManagerLog.logException("SMSProcessor.run: Interupted exception receiving text message, exiting gracefully.", e);
      }
      catch (Throwable e)
      {
        ControlMsgManagerLog.logException("SMSProcessor.run: Unknown exception receiving text message!", e);
      }
    } // while not terminating

    try
    {
      // The receiver is closed only when the loop ends, so one bad message does not stop the
      // messages after it.
      if (receiver != null)
      {
        receiver.close();        
      } // if not already closed
    }
    catch (IOException e)
    {
      ControlMsgManagerLog.logException("SMSProcessor.run: IOException closing receiver.", e);
    }
    receiver = null;
  } // end run

} // end SmsProcessor
