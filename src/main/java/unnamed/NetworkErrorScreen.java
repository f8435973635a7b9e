package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * This is the "Computer not connected." transitions screen.
 * 
 */
public final class NetworkErrorScreen extends TimeoutScreen {

	/**
	 * Instantiates a new network error screen.
	 * 
	 * @param midlet
	 *            the midlet
	 * @param screenTitle
	 *            the screen title
	 */
	public NetworkErrorScreen(OmsMainMidlet midlet, String screenTitle) {
		super(midlet, screenTitle);

		addCommand(Commands.EXIT);
		addCommand(Commands.MENU);
	}

	/**
	 * Returns the "Computer not connected." label.
	 * 
	 * @return the heading
	 * 
	 * @see unnamed.ScrollableScreen#getHeading()
	 */
	public final String getHeading() {
		return "Computer not connected.";
	}

	/**
	 * Returns the Computer Not Connected icon.
	 * 
	 * @return the icon
	 * 
	 * @see unnamed.ScrollableScreen#getIcon()
	 */
	public final Image getIcon() {
		return loadImage("NetworkErrorIcon");
	}

	/**
	 * Processes a UI command from the user.
	 * 
	 * @param c
	 *            the c
	 * @param d
	 *            the d
	 * 
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command c, Displayable d) {
		// Cancelled for every command, including ones that match neither branch.
		cancelTimeout();

		if (c.equals(Commands.EXIT)) {
			midlet.exit();
		} else if (c.equals(Commands.MENU)) {
			// State 1 is requested and then processed at once.
			midlet.setState(1);
			midlet.processState();
		}
	}

	/**
	 * Gets the default command.
	 * 
	 * @return the default command
	 * 
	 * @see unnamed.ScrollableScreen#getDefaultCommand()
	 */
	public final Command getDefaultCommand() {
		// FIRE on this screen exits the app.
		return Commands.EXIT;
	}

	/**
	 * Creates the timeout task.
	 * 
	 * @return the timer task
	 * 
	 * @see unnamed.TimeoutScreen#createTimeoutTask()
	 */
	public final TimerTask createTimeoutTask() {
		return new TimerTask() {

			/**
			 * Exits the MIDlet in a run that the user did not start.
			 */
			public final void run() {
				// When the timeout fires an automatic run exits; a run the user started stays on
				// this screen.
				if (!midlet.getOmsSystem().isAutostartedManually()) {
					midlet.exit();
				}
			}
		};
	}
}
