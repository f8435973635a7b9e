/*
 * Error screen shown for network problems, with Cancel and Retry. Cancel moves the midlet to state
 * 95. Retry moves it to state 75 when a computer is linked; otherwise it raises the maximum
 * message tries by the MaximumMessageTries resource and moves to state 92. Either command ends
 * with processState.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class RetryErrorScreen extends ScrollableScreen {
    private Command retryCommand = new Command("Retry", Command.OK, 1);

    public RetryErrorScreen(
            final OmsMainMidlet midlet,
            final String        title) {
        super(midlet, title);

        this.addCommand(Commands.CANCEL);
        this.addCommand(this.retryCommand);
    }

    public final java.lang.String getBody() {
        return "Select Retry to try again.";
    }

    public final java.lang.String getHeading() {
        return "Network issues";
    }

    /**
     * The icon image is loaded again on every call; no copy is kept.
     */
    public final Image getIcon() {
        return loadImage("NetworkErrorIcon");
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command.equals(Commands.CANCEL)) {
            this.midlet.setState(95);
        } else if (command.equals(this.retryCommand)) {
            // While no computer is linked, Retry raises the ceiling by MaximumMessageTries before
            // trying again; for example a ceiling of 3 plus a setting of 3 gives 6.
            if (this.midlet.getOmsSystem().isLinked()) {
                // With a computer linked, the retry ceiling stays as it is.
                this.midlet.setState(75);
            } else {
                // Update the number of times we should retry
                final int additionalRetries =
                    this.midlet.getOmsSystem().getResourceInt("MaximumMessageTries");
                this.midlet.setMaxMessageTries(
                    this.midlet.getMaxMessageTries() + additionalRetries);

                this.midlet.setState(92);
            }
        }
        // Runs after any command, including one that is neither Cancel nor Retry.
        this.midlet.processState();
    }

    /**
     * Retry is the default action on this screen.
     */
    public final Command getDefaultCommand() {
        return this.retryCommand;
    }

} // class RetryErrorScreen
