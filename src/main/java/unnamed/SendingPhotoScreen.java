package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * This is the "Sending photo 1 of N." transition screen.
 * 
 */
public final class SendingPhotoScreen extends TimeoutScreen {

	/**
	 * Instantiates a new sending photo screen.
	 * 
	 * @param midlet
	 *            the midlet
	 * @param screenTitle
	 *            the screen title
	 */
	public SendingPhotoScreen(OmsMainMidlet midlet, String screenTitle) {
		super(midlet, screenTitle);

		// BLANK is offered only when FIRE is not ignored; it is also the default command for FIRE.
		addCommand(Commands.CANCEL);

		if (midlet.getOmsSystem().getResourceInt("FireKeyIgnored") == 0) {
			addCommand(Commands.BLANK);
		}
	}

	/**
	 * Animated is true for this screen.
	 * 
	 * @return true, if is animated
	 * @see unnamed.ScrollableScreen#isAnimated()
	 */
	public final boolean isAnimated() {
		return true;
	}

	/**
	 * Gets the heading.
	 * 
	 * @return the heading
	 * @see unnamed.ScrollableScreen#getHeading()
	 */
	public final String getHeading() {
		FileCounts counts = midlet.getOmsSystem().getUploadCounts();
		// Always says photo 1; the count comes from the current file counts.
		return "Sending photo 1 of " + counts.total() + ".";
	}

	/**
	 * Returns the first image of the animated set.
	 * 
	 * @return the icon
	 * @see unnamed.ScrollableScreen#getIcon()
	 */
	public final Image getIcon() {
		// Evaluated in the super constructor and by paint; it loads all four frames just to return
		// the first.
		return (Image) getImages().elementAt(0);
	}

	/**
	 * Returns the account or mail check timeout setting.
	 * 
	 * @return the timeout
	 * @see unnamed.TimeoutScreen#getTimeout()
	 */
	public final long getTimeout() {
		// The int setting widens to long milliseconds.
		return midlet.getOmsSystem().getResourceInt("AccountOrMailCheckTimeout");
	}

	/**
	 * The frames of the sending animation.
	 * 
	 * @return the images
	 * @see unnamed.ScrollableScreen#getImages()
	 */
	public final Vector getImages() {
		// A new Vector and image lookups on every call; paint calls this each animated frame.
		Vector vector = new Vector();

		vector.addElement(loadImage("SavePhotosIcon1"));
		vector.addElement(loadImage("SavePhotosIcon2"));
		vector.addElement(loadImage("SavePhotosIcon3"));
		vector.addElement(loadImage("SavePhotosIcon4"));

		return vector;
	}

	/**
	 * Returns the blank Command singleton as the default command.
	 * 
	 * @return the default command
	 * @see unnamed.ScrollableScreen#getDefaultCommand()
	 */
	public final Command getDefaultCommand() {
		return Commands.BLANK;
	}

	/**
	 * Process user commands.
	 * 
	 * @param c
	 *            the c
	 * @param d
	 *            the d
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c.equals(Commands.CANCEL)) {
			// Cancelled before the state changes so the timeout task cannot also fire and move to
			// its own state.
			cancelTimeout();

			midlet.setState(79);
			midlet.processState();
		}
	}

	/** {@inheritDoc} */
	public final TimerTask createTimeoutTask() {
		return new TimerTask() {
			public final void run() {
				// Timeout transition; it runs on the timer thread, not the UI thread.
				midlet.setState(61);
				midlet.processState();
			}
		};
	}
}
