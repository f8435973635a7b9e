package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Common functionality for the MIDP Canvas screens: draws a wrapped heading,
 * an icon and a wrapped body, scrolls with the up and down keys and can
 * animate the icon.
 * 
 */
public abstract class ScrollableScreen extends Canvas implements
		CommandListener {
	public OmsMainMidlet midlet; // invoking midlet

	/** The image. */
	private Image image;

	/** The title. */
	public String title;

	/** The heading lines. */
	private Vector headingLines;

	/** The body lines. */
	private Vector bodyLines;

	/** The canvas start y. */
	public int scrollY;

	/** The canvas start x. */
	public int canvasStartX;

	/** The font. */
	public Font font;

	/** The content height. */
	private int contentHeight;

	/** The animating. */
	public boolean animating;

	/** The right padding. */
	private int rightPadding;

	/**
	 * Index of the current animation frame in getImages().
	 */
	private int imageIndex;

	/** The timer. */
	private Timer timer;

	/**
	 * Instantiates a new scrollable screen.
	 * 
	 * @param midlet
	 *            the midlet
	 * @param screenTitle
	 *            the screen title
	 */
	public ScrollableScreen(OmsMainMidlet midlet, String screenTitle) {
		// getHeading, getBody and getIcon are subclass overrides called from here, before subclass
		// fields are set, so they must not rely on subclass fields.
		setTitle(screenTitle);
		setCommandListener(this);

		this.midlet = midlet;
		font = Font.getDefaultFont();
		title = midlet.getOmsSystem().getResourceString("AppTitle");
		rightPadding =
				midlet.getOmsSystem()
						.getResourceInt("CustomItemRightPadding");
		canvasStartX =
				midlet.getOmsSystem().getResourceInt(
						"CanvasStartX");
		// scrollY starts at the configured top and only ever goes down to negative values as the
		// user scrolls.
		scrollY =
				midlet.getOmsSystem().getResourceInt(
						"CanvasStartY");

		// do text layout
		if (null != getHeading()) {
			headingLines =
					DisplayUtil.wrapText(getHeading(), font,
							this.getWidth(), rightPadding);
		}

		if (null != getBody()) {
			bodyLines =
					DisplayUtil.wrapText(getBody(), font, this
							.getWidth(), rightPadding);
		}

		image = getIcon();

		// Fixed at construction; text or icon changes afterwards do not update the scroll limit.
		contentHeight = computeContentHeight();
	}

	/**
	 * Paints the heading and body of this screen. Handle the case where icons
	 * are to be animated in this method.
	 * 
	 * @param g
	 *            the g
	 * 
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint(Graphics g) {
		// The background is scaled on every paint, at the canvas size.
		g.drawImage(DisplayUtil.scaleImage(ImageLoader
				.getImage("BackgroundIcon"), this.getWidth(), this
				.getHeight()), 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);

		g.setFont(font);
		int xStart = this.getWidth() / 2;
		int yStart = scrollY;

		// draw heading
		g.setColor(midlet.getOmsSystem().getResourceInt(
				"GeneralFontColor"));

		if (null != getHeading()) {
			DisplayUtil.drawLines(headingLines, g, font, xStart,
					yStart, Graphics.TOP | Graphics.HCENTER);
			// Example: 3 heading lines, font height 14, padding 6 moves y down by 48.
			yStart +=
					midlet
							.getOmsSystem()
							.getResourceInt(
									"CanvasPaddingAfterHeading")
							+ headingLines.size() * font.getHeight();
		}

		if (null != image) {
			if (isAnimated()) {
				// Replaces the stored icon with the current frame, so later paints measure image
				// height from that frame.
				image = (Image) getImages().elementAt(imageIndex);
			}

			g
					.drawImage(image, xStart, yStart, Graphics.TOP
							| Graphics.HCENTER);
			yStart +=
					midlet.getOmsSystem().getResourceInt(
							"CanvasPostImagePadding")
							+ image.getHeight();
		}

		if (null != getBody()) {
			int align, startX;

			if (isCentered()) {
				startX = xStart;
				align = Graphics.TOP | Graphics.HCENTER;
			} else {
				startX = canvasStartX;
				// BASELINE anchoring puts the first left-aligned line above yStart by the font
				// ascent, unlike the centered TOP layout.
				align = Graphics.BASELINE | Graphics.LEFT;
			}

			DisplayUtil.drawLines(bodyLines, g, font, startX, yStart, align);
		}

		// needs animation
		if (isAnimated() && !animating) {
			animating = true;
			startAnimation();
		}
	}

	/**
	 * Runs the default command on FIRE unless the system ignores the fire key.
	 * 
	 * @param k
	 *            the k
	 * 
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	public void keyPressed(int k) {
		if (midlet.getOmsSystem().getResourceInt("FireKeyIgnored") == 0) {
			int mask = getGameAction(k);

			switch (mask) {
			case Canvas.FIRE:
				this.commandAction(this.getDefaultCommand(), this);

				break;
			}
		}
	}

	/**
	 * Returns the default UI command.
	 * 
	 * @return the default command
	 */
	public abstract Command getDefaultCommand();

	/**
	 * Scrolls the canvas up and down on screen based on scroll page up and down
	 * commands.
	 * 
	 * @param keyCode
	 *            the key code
	 * 
	 * @see javax.microedition.lcdui.Canvas#keyReleased(int)
	 */
	public void keyReleased(int keyCode) {
		int mask = getGameAction(keyCode);

		switch (mask) {
		case Canvas.UP:

			// user chose to scroll up
			scrollY += getLineHeight();

			// make sure the user is not scrolling past the beginning
			if (scrollY > 0) {
				// Moving above the top resets to CanvasStartY instead of clamping at 0.
				scrollY =
						midlet.getOmsSystem().getResourceInt(
								"CanvasStartY");
			}

			break;

		case Canvas.DOWN:

			// user chose to scroll down
			if (Math.abs(scrollY) < contentHeight - this.getHeight()) {
				scrollY -= getLineHeight();
			}

			break;
		}

		repaint();
	}

	/**
	 * Returns the line height for the currently loaded font.
	 * 
	 * @return the line height
	 */
	public final int getLineHeight() {
		return font.getHeight();
	}

	/**
	 * Loads an image by its archive name.
	 * 
	 * @param archiveName
	 *            the archive name
	 * 
	 * @return the image
	 */
	public static Image loadImage(String archiveName) {
		return ImageLoader.getImage(archiveName);
	}

	/**
	 * Returns the icon of this screen, or null for none.
	 * 
	 * @return the icon
	 */
	public Image getIcon() {
		return null;
	}

	/**
	 * Returns the body as a String. Font wrapping will be applied using this
	 * text.
	 * 
	 * @return the body
	 */
	public String getBody() {
		return null;
	}

	/**
	 * Returns the heading as a String. Font wrapping will be applied using this
	 * text.
	 * 
	 * @return the heading
	 */
	public String getHeading() {
		return null;
	}

	/**
	 * If this is true then the body of the screen is centered on the canvas.
	 * Otherwise it is drawn left-aligned at canvasStartX.
	 * 
	 * @return true, if is centered
	 */
	public boolean isCentered() {
		return true;
	}

	/**
	 * Computes the content height used to limit scrolling.
	 * 
	 * @return the int
	 */
	public final int computeContentHeight() {
		int height = 0;

		if (null != getHeading()) {
			height +=
					midlet.getOmsSystem().getResourceInt(
							"CanvasStartY")
							+ headingLines.size() * font.getHeight();
		}

		if (null != image) {
			height +=
					midlet.getOmsSystem().getResourceInt(
							"CanvasPostImagePadding")
							+ image.getHeight();
		}

		if (null != getBody()) {
			height += bodyLines.size() * font.getHeight();
		}

		return height;
	}

	/**
	 * Determines which labels or UI elements to roll or which transition to
	 * perform based on the current screen.
	 * 
	 * @param c
	 *            the UI element to operate on
	 * @param d
	 *            the Displayable associated with the UI element
	 * 
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public abstract void commandAction(Command c, Displayable d);

	/**
	 * Draw text.
	 * 
	 * @param g
	 *            the g
	 * @param src
	 *            the src
	 * @param margin
	 *            the margin
	 * @param startX
	 *            the start x
	 * @param y
	 *            the y
	 * @param anchor
	 *            the anchor
	 * @param wrap
	 *            the wrap
	 * 
	 * @return the int
	 */
	public final int drawText(Graphics g, StatusSource src, int margin,
			int startX, int y, int anchor, boolean wrap) {
		int x = startX;
		int width = this.getWidth();
		String str = src.getLabel();
		char[] chars = str.toCharArray();
		int charWidth;
		boolean drawn = false;

		for (int i = 0; i < chars.length; ++i) {
			char c = chars[i];
			charWidth = font.charWidth(c);

			// margin is the space kept free at the right edge.
			if ((x > width - margin)) {
				// Text that is inactive or not wrapping, or that overflows its second line, is cut
				// with "..." at the edge.
				if (!src.isEmailAccount() || !wrap || drawn) {
					g.drawString("...", x, y, anchor);
					return y;
				}

				// Wrapping moves down at most one line.
				drawn = true;
				y += font.getHeight();
				x = startX;
			}

			g.drawChar(c, x, y, anchor);
			x += charWidth;
		}

		return y;
	}

	/**
	 * Stops the animation after its current frame and ends its timer; the next paint starts both
	 * again.
	 */
	public final void stopAnimation() {
		animating = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * A screen that is left stops its animation.
	 */
	protected void hideNotify() {
		stopAnimation();
	}

	/**
	 * Advances to the next animation frame and repaints.
	 */
	public final void nextFrame() {
		imageIndex++;

		// if we've reached the end, go back to zero i.e. repeat the
		// animation
		if (imageIndex == getImages().size()) {
			imageIndex = 0;
		}

		super.repaint();
	}

	/**
	 * This is a switch for causing the loaded images to be switched so as to
	 * form an animation. The default return value which indicates whether an
	 * animation should the run or not.
	 * 
	 * @return the boolean
	 * 
	 * @see ScrollableScreen#stopAnimation()
	 */
	public boolean isAnimated() {
		return false;
	}

	/**
	 * This is the chance for implementing classes to return an array of images
	 * which will be switched between in order to form an animation. This is only
	 * used when the isAnimated() method is true.
	 * 
	 * @return the images
	 */
	public Vector getImages() {
		Vector v = new Vector();

		if (null != getIcon()) {
			v.addElement(getIcon());
		}

		return v;
	}

	/**
	 * Schedules the next animation frame, unless animation is disabled.
	 * Called by paint() and again by each scheduled task.
	 */
	private void startAnimation() {
		if (midlet.getOmsSystem().getResourceInt("AnimationDisabled") == 0) {
			if (timer == null) {
				timer = new Timer();
			}

			// A collection is requested before each frame is scheduled, once per second while
			// animating.
			System.gc();
			// A one-shot delay of one second; the task reschedules itself until animating is false
			// or animation is disabled, and stopAnimation ends the timer thread.
			timer.schedule(createAnimationTask(), 1000L);
		}
	}

	/**
	 * Called by startAnimation().
	 * 
	 * @return the timer task
	 */
	private TimerTask createAnimationTask() {
		return new TimerTask() {

			/**
			 * Run.
			 * 
			 * @see java.util.TimerTask#run()
			 */
			public final void run() {
				// Checked on the timer thread; after stopAnimation this tick does nothing and the
				// chain ends.
				if (animating) {
					nextFrame();
					startAnimation();
				}
			}

		};
	}

	/**
	 * Log message.
	 * 
	 * @param msg
	 *            the msg
	 */
	public final void logMessage(String msg) {
		GeneralLogger.log(formatLog(msg));
	}

	/**
	 * Format log.
	 * 
	 * @param msg
	 *            the msg
	 * 
	 * @return the string
	 */
	private String formatLog(String msg) {
		return "*****" + "UI CODE" + "*******" + this.getClass().getName()
				+ ": " + msg;
	}
}
