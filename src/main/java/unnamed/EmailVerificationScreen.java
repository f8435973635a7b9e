/*
 * Shows a scrollable message that points the user to the account email address for computer setup
 * instructions, with a Junk/Spam hint, and offers OK as its default command.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Form for before the email is verified.
 */
public final class EmailVerificationScreen extends ScrollableScreen {

  public EmailVerificationScreen(OmsMainMidlet midlet, String title) {
    super(midlet, title);
    addCommand(Commands.OK);
  }

  public final String getBody() {
    StringBuffer message = new StringBuffer();
    message.append(
        "Check your email at: " + midlet.getOmsSystem().getAccountEmail() +
        " for instructions on how to set up your computer.");
    message.append("\nIf you do not see this message, check the Junk/Spam folder.");
    return message.toString();
  }

  public final void commandAction(Command command, Displayable displayable) {
    // Any command, not only OK, leads to state 9.
    midlet.setState(9);
    midlet.processState();
  }

  public final Command getDefaultCommand() {
    return Commands.OK;
  }

}
