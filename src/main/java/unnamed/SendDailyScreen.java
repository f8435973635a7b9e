package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 *  This screen tells the user whether photos are sent daily.
 *  <p>
 *  When daily sending is enabled, it shows the time of day
 *  at which new photos are sent; otherwise it asks the user
 *  to select Menu.
 */
public class SendDailyScreen extends TimeoutScreen
{
  /**
   *  Constructor.
   */
  public SendDailyScreen(OmsMainMidlet midlet, String title)
  {
    // The timeout is not started here; callers run startTimeout() once the screen is shown.
    super(midlet, title);
    addCommand (Commands.MENU);
    addCommand (Commands.EXIT);
  } // end SendDailyScreen

  /**
   *  Abstract method implementation. Creates the body of this screen.
   */
  public String getBody()
  {
    String body = "Select Menu to send photos daily.";

    // The daily hour and minute are read only when daily sending is enabled, so a disabled setting
    // keeps the Menu prompt.
    if (midlet.getOmsSystem().isUseAutostartTimer())
    {
      String sendTime = DisplayUtil.formatTime(midlet.getOmsSystem().getAutostartHour(), midlet.getOmsSystem().getAutostartMinute());
      body = "New photos will be sent daily at " + sendTime;
    } // daily is enabled

    return body;
  } // end getBody

  /**
   *  Abstract method implementation. Get the icon for this screen.
   */
  public final Image getIcon()
  {
    return loadImage("MonitorFlowerIcon");
  } // end getIcon

  /**
   *  Abstract method implementation. Handles Exit and Menu commands.
   *  <p>
   *  Exit command is to exit the midlet.
   *  <p>
   *  Menu command changes the midlet state.
   */
  public void commandAction(Command c, Displayable d)
  {
    // The timeout is cancelled before any command, so the exit task cannot fire while a command is
    // being handled.
    cancelTimeout();
    if (c.equals(Commands.EXIT))
    {
      midlet.exit();
      return;
    }
    else if (c.equals(Commands.MENU))
    {
      // Any other command leaves the state unchanged, and processState() below still runs for it.
      midlet.setState(1);
    }
    midlet.processState();
  } // end commandAction

  /**
   * Creates the TimerTask that exits the midlet when the
   * run was not started by the user.
   *
   * @return a TimerTask to run when the timeout expires.
   */
  public final TimerTask createTimeoutTask()
  {
    return new TimerTask ()
    {
      public final void run()
      {
        // An automatic run exits; in a run the user started the task does nothing.
        if (!midlet.getOmsSystem().isAutostartedManually())
        {
          midlet.exit();
        }
      } // end run
    };
  } // end createTimeoutTask

  /**
   *  Abstract method implementation. Returns the command
   *  to use as the detault command for this screen.
   *
   * @return default Exit command
   */
  public final Command getDefaultCommand()
  {
    return Commands.EXIT;
  } // end getDefaultCommand
}//end SendDailyScreen
