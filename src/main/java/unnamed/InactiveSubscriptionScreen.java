package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 *  A screen with Exit command that displays the inactive message.
 */
public final class InactiveSubscriptionScreen extends ScrollableScreen
{  
  /**
   *  Constructor.
   */
  public InactiveSubscriptionScreen(final OmsMainMidlet midlet,
    final String title)
  {
    super (midlet, title);
    addCommand (Commands.EXIT);
  } // end InactiveSubscriptionScreen
  
  /**
   *  Abstract method implementation. Any command exits the midlet.
   */
  public final void commandAction(Command c, Displayable d)
  {
    // Every command exits, not only Exit.
    midlet.exit();
  } // end commandAction

  /**
   *  Abstract method implementation. Creates the body of this screen.
   */
  public final String getBody()
  {
    return "Your subscription is not active. Please call 611.";
  } // end getBody

  /**
   *  Abstract method implementation. Returns the exit command
   *  to use as the detault command for this screen.
   */
  public final Command getDefaultCommand()
  {
    return Commands.EXIT;
  } // end getDefaultCommand  
  
} // end InactiveSubscriptionScreen
