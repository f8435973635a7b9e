package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Shown (state 103) when the controller did not start: tells that the application cannot run
 * now and offers only Exit. The image loader is not set up on this path, so the form shows no
 * image.
 */
public final class CannotRunScreen extends BaseForm {

    public CannotRunScreen(OmsMainMidlet midlet, String title) {
        super(midlet, title);

        append(appTitle + " cannot run right now. Select Exit and try again later.");
        // Exit is the only command offered, so commandAction does not check which command came in.
        addCommand(Commands.EXIT);
    }

    /**
     * Any command exits.
     */
    public final void commandAction(Command command, Displayable displayable) {
        midlet.exit();
    }
}
