package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Screen reporting network trouble, with a single OK command.
 */
public final class RetryFromComputerScreen extends ScrollableScreen {

    public RetryFromComputerScreen(OmsMainMidlet midlet, String appTitle) {
        super(midlet, appTitle);

        // OK is the only command added, and commandAction reacts only to it.
        addCommand(Commands.OK);
    }

    public final String getBody() {
        return "Try again from your computer.";
    }

    public final String getHeading() {
        return "Network issues";
    }

    public final Image getIcon() {
        return loadImage("NetworkErrorIcon");
    }

    /**
     * OK moves the midlet to state 95 and runs that state at once.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Any other command is ignored and the screen stays.
        if (command.equals(Commands.OK)) {
            midlet.setState(95);
            midlet.processState();
        }
    }

    public final Command getDefaultCommand() {
        // The default key acts like OK.
        return Commands.OK;
    }
}
