/*
 * Shows a screen saying setup was cancelled and offers Exit or Back. Back moves the midlet to
 * state 30 before it processes its state; Exit closes the midlet at once.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class SetupCancelledScreen extends ScrollableScreen {
  private Command backCommand = new Command("Back", Command.BACK, 1);

  public SetupCancelledScreen(final OmsMainMidlet omsMainMidlet, final String s) {
    super(omsMainMidlet, s);
    this.addCommand(Commands.EXIT);
    this.addCommand(this.backCommand);
  }

  public final String getBody() {
    return "Setup cancelled.\n" + "Select Back to enter an email address.";
  }

  /**
   * Exit leaves the application; processState runs only for the other commands.
   */
  public final void commandAction(final Command command, final Displayable displayable) {
    if (command.equals(Commands.EXIT)) {
      midlet.exit();
      return;
    } else if (command.equals(backCommand)) {
      midlet.setState(30);
    }

    // Any command other than Exit or Back reprocesses the midlet's current state unchanged.
    midlet.processState();
  }

  /**
   * Exit is the default, so the default action leaves the application.
   */
  public final Command getDefaultCommand() {
    return Commands.EXIT;
  }
}
