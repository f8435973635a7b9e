/*
 * Screen that shows which computer photos go to and offers Back and Change. Change asks the system
 * to unpair the computer and moves the midlet to state 15; Back moves it to state 9. Each command
 * ends with processState, which acts on whatever state was just set.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class ChangeComputerScreen extends ScrollableScreen {
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Command changeCommand = new Command("Change", Command.OK, 1);

    public ChangeComputerScreen(final OmsMainMidlet midlet, final String title) {
        super(midlet, title);

        this.addCommand(this.backCommand);
        this.addCommand(this.changeCommand);
    }

    /**
     * The computer name is read from the midlet each time the body is built, so the text follows
     * the current pairing.
     */
    public final java.lang.String getBody() {
        final StringBuffer sb = new StringBuffer();
        sb.append("Currently sending photos to " +
                this.midlet.getPCName() + ".");
        sb.append("\nTo send to a different computer, select " +
                "Change.");

        return sb.toString();
    }

    /**
     * processState runs for any command, so a command that matches neither button re-runs the
     * current state unchanged.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command.equals(this.changeCommand)) {
            this.midlet.getOmsSystem().unpairComputer();
            this.midlet.setState(15);
        } else if (command.equals(this.backCommand)) {
            this.midlet.setState(9);
        }
        this.midlet.processState();
    }

    /**
     * Change is the default, so the primary action on this screen unpairs the computer.
     */
    public final Command getDefaultCommand() {
        return this.changeCommand;
    }

} // class ChangeComputerScreen
