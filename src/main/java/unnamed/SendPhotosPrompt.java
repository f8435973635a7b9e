package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Asks the user whether new photos should be sent to the computer.
 * 
 */
public final class SendPhotosPrompt extends ScrollableScreen {
    /**
     * Both commands share priority 1; their types (OK and BACK) let the device choose where each
     * is placed.
     */
    private Command yesCommand = new Command("Yes", Command.OK, 1);
    private Command noCommand = new Command("No", Command.BACK, 1);

    /**
     * Instantiates a new send photos prompt.
     * 
     * @param midlet the midlet
     * @param screenTitle the screen title
     */
    public SendPhotosPrompt(OmsMainMidlet midlet, String screenTitle) {
        super(midlet, screenTitle);

        // No is added first; the order can affect where the device shows the two commands.
        addCommand(noCommand);
        addCommand(yesCommand);
    }

    /**
     * Gets the heading.
     * 
     * @return the heading
     * @see unnamed.ScrollableScreen#getHeading()
     */
    public final String getHeading() {
        return "Send new photos to " + LinkManager.getFirstLink(AuthContext.getInstance()).getLabel() + "?";
    }

    /**
     * Returns the computer image icon.
     * 
     * @return the icon
     * @see unnamed.ScrollableScreen#getIcon()
     */
    public final Image getIcon() {
        return loadImage("ComputerIcon");
    }

    /**
     * Process user selections from the command button menu.
     * 
     * @param c the c
     * @param d the d
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command c, Displayable d) {
        // Commands are compared by identity with this screen's own instances.
        if (c.equals(yesCommand)) {
            midlet.getOmsSystem().enableAutosave();

            // Numeric state ids are passed to the midlet's state machine, which processState then
            // acts on.
            midlet.setState(92);
        } else if (c.equals(noCommand)) {
            midlet.getOmsSystem().disableAutosave();

            // After declining, a pending pairing goes to a different state than the normal flow.
            if (LinkManager.hasNew(AuthContext.getInstance())) {
                midlet.setState(91);
            } else {
                midlet.setState(75);
            }
        }

        // Runs for any command, including ones that matched neither branch, so the current midlet
        // state is re-processed.
        midlet.processState();
    }

    /**
     * Gets the default command.
     * 
     * @return the default command
     * @see unnamed.ScrollableScreen#getDefaultCommand()
     */
    public final Command getDefaultCommand() {
        // Used by keyPressed when FIRE is pressed, so FIRE accepts sending.
        return yesCommand;
    }
}
