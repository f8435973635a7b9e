/*
 * Draws a six-row button menu on a canvas, using two scaled rectangle images and resource-defined
 * colors, spacing and text offsets. Arrow keys move selectedIndex, while FIRE, the Select command
 * and number keys 1 to 6 go through handleButton, which sets a midlet state and then calls
 * processState. The first label and the first button's target depend on the state the midlet was
 * in before the main menu. The second button is greyed out and ignored while the system is not
 * registered, and Back returns to that earlier state.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonMenuScreen extends  ScrollableScreen implements CommandListener { 
	// Attributes
	private Command selectCommand;
	/**
	 * Index of the highlighted row, kept within 0 to buttonLabels.length - 1 by keyPressed.
	 */
	private int selectedIndex = 0;
	private Image unselectedImage;
	private Image selectedImage;

	private String[] buttonLabels;

	
	
	public ButtonMenuScreen(final OmsMainMidlet midlet, final String title) {
		super(midlet, title);

		// Both images are stretched to the screen width but keep their own height, and paint uses
		// the selected image's height as the pitch for every row.
		final Image unscaledUnselected = loadImage("UnselectedRectangle");
		unselectedImage = DisplayUtil.scaleImage(
				unscaledUnselected, 
				this.getWidth(), 
				unscaledUnselected.getHeight());
		final Image unscaledSelected = loadImage("SelectedRectangle");
		selectedImage = DisplayUtil.scaleImage(
				unscaledSelected, 
				this.getWidth(), 
				unscaledSelected.getHeight());

		// Setup menu items based on previous state
		String item1String = null;
		// States 61 and 79 get the alternate first label, and sendPhotos switches on the same two
		// values, so the label and the action change together.
		switch (this.midlet.getPreviousStateBeforeMainMenu())
		{
			case 61:
			case 79:
				{
					item1String = this.midlet.getOmsSystem().getResourceString("Button1bLabel");
				}
				break;
			default:
				{
					item1String = this.midlet.getOmsSystem().getResourceString("Button1aLabel");
				}
				break;
		}
		buttonLabels = new String[] { 
				item1String,
				this.midlet.getOmsSystem().getResourceString("Button2Label"), 
				this.midlet.getOmsSystem().getResourceString("Button3Label"), 
				this.midlet.getOmsSystem().getResourceString("Button4Label"), 
				this.midlet.getOmsSystem().getResourceString("Button5Label"), 
				this.midlet.getOmsSystem().getResourceString("Button6Label") };

		addCommand(new Command("Back", Command.BACK, 1));
		selectCommand = new Command("Select", Command.ITEM, 1);
		addCommand(selectCommand);
	}	
	
	public void paint(Graphics g) {
		
		// Paint background
		g.setColor(this.midlet.getOmsSystem().getResourceInt("SelectedFontColor"));
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// Paint each rectangle
		int nextLocation = 0;
		int spaceBetweenRectangles = this.midlet.getOmsSystem().getResourceInt("SpaceBetweenItems");
		// This is the bottom edge of the selected row. When it falls below the screen, the list is
		// shifted up by an offset that follows the selection, so the selected row stays in view.
		int scrollPoint = (selectedIndex + 1) * (selectedImage.getHeight() + spaceBetweenRectangles); 
		if (scrollPoint > getHeight()) {
			// Example: with image height 40, spacing 10 and selectedIndex 5, scrollPoint is 300.
			// On a 250-pixel screen with padding 60 the first row starts at -240, so the selected
			// row's top lands at -240 + 5 * 50 = 10.
			nextLocation = (scrollPoint * -1) + this.midlet.getOmsSystem().getResourceInt("ScrollPointPadding");
		}
		for (int i = 0; i < buttonLabels.length; i++) {
			
			g.setStrokeStyle(Graphics.SOLID);
			boolean enabled = true;
			// The second button is disabled until the system allows it.
			if ((i == 1) && (!this.midlet.getOmsSystem().isRegistered())) {
				enabled = false;
			}
			if (selectedIndex == i)
			{
				// A selected but disabled row is drawn with the unselected image, so it never
				// looks highlighted.
				if (enabled) {
					g.drawImage(selectedImage, 0, nextLocation, Graphics.TOP | Graphics.LEFT);					
				} else {
					g.drawImage(unselectedImage, 0, nextLocation, Graphics.TOP | Graphics.LEFT);
				}
			}
			else
			{
				g.drawImage(unselectedImage, 0, nextLocation, Graphics.TOP | Graphics.LEFT);
			}
					
			// Write label
			if (enabled) {
				if (selectedIndex == i) {
					g.setColor(this.midlet.getOmsSystem().getResourceInt("SelectedFontColor"));
				}
				else {
					g.setColor(this.midlet.getOmsSystem().getResourceInt("UnselectedFontColor"));
				}
			}
			else {
				g.setColor(this.midlet.getOmsSystem().getResourceInt("UnselectedFontColorDisabled"));
			}		
			final int canvasStartX = this.midlet.getOmsSystem().getResourceInt("CanvasStartX");
			final int textHeightAdd = this.midlet.getOmsSystem().getResourceInt("TextHeightAdd");
			// The label is anchored at its baseline, so TextHeightAdd is the distance from the
			// row's top to the text baseline.
			g.drawString(
				buttonLabels[i], 
				canvasStartX, 
				nextLocation + textHeightAdd, 
				Graphics.BASELINE | Graphics.LEFT);
			
			// The advance per row is image height plus spacing, the same pitch used for
			// scrollPoint above, so changing one without the other breaks scrolling.
			nextLocation += selectedImage.getHeight();
			nextLocation += this.midlet.getOmsSystem().getResourceInt("SpaceBetweenItems");
		}
		
	}
	
	public void keyReleased(int keyCode){
		// Do nothing
	}

	public void keyPressed(int keyCode){
		// Handle scrolling; a number key that selects a row moves or selects nothing else.
		final int gameAction = (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM6) ? 0 : getGameAction(keyCode);
		switch (gameAction)
		{
			case Canvas.UP:
				{
					if (selectedIndex != 0) {
						selectedIndex--;
					}
					repaint();
				}
				break;
			case Canvas.DOWN:
				{
					if (selectedIndex < buttonLabels.length - 1) {
						selectedIndex++;
					}
					repaint();
				}
				break;
			case Canvas.FIRE:
				{
					// FIRE takes the same path as the Select command.
					commandAction(selectCommand, this);
				}
				break;
		}
		
		// Number keys act on their row directly and leave selectedIndex unchanged.
		switch (keyCode)
		{
			case Canvas.KEY_NUM1:
				handleButton(0);
				break;
			case Canvas.KEY_NUM2:
				handleButton(1);
				break;
			case Canvas.KEY_NUM3:
				handleButton(2);
				break;
			case Canvas.KEY_NUM4:
				handleButton(3);
				break;
			case Canvas.KEY_NUM5:
				handleButton(4);
				break;
			case Canvas.KEY_NUM6:
				handleButton(5);
				break;
		}
		}
	
	public void commandAction(Command c, Displayable d) {
		if (c.equals(selectCommand)) {
			handleButton(selectedIndex);
		}
		else {
			// Any command other than Select, here the Back command, restores the state saved
			// before the main menu.
			this.midlet.setState(this.midlet.getPreviousStateBeforeMainMenu());
			this.midlet.processState();
		}			
	}
	
	// Handle button selection.
	private void handleButton(int buttonId) {
		if ((buttonId == 1) && (!this.midlet.getOmsSystem().isRegistered())) {
			// No-op as button is disabled.
			return;
		}
		// Set state based on previous state.
		switch (buttonId)
		{
			case 0:
				{
					sendPhotos();
				}
				break;
			case 1:
				{
					if (this.midlet.getOmsSystem().isRegistered()) {
						openPhotoDestinations();
					}
				}
				break;
			case 2:
				{
					openSendDaily();
				}
				break;
			case 3:
				{
					openHelp();
				}
				break;
			case 4:
				{
					openAbout();
				}
				break;
			case 5:
				{
					this.midlet.exit();
				}
				return;
		}
		// Runs for ids out of range too, and then processes whatever state is current; after exit
		// nothing is processed.
		this.midlet.processState();
	}
	
	private void sendPhotos()
	{
		// open a new state based on previous state
		switch (this.midlet.getPreviousStateBeforeMainMenu())
		{
			case 61:
			case 79:
				{
					this.midlet.setState(this.midlet.getStateForSave());
				}
				break;
			default:
				{
					if (this.midlet.getOmsSystem().isRegistered()) {
						this.midlet.setState(75);
					}
					else if (PropertyManager.getInstance().getSetupEmailSent()) {
						this.midlet.setState(75);
					}
					else {
						this.midlet.setState(30);
					}
				}
				break;
		}
		
	}
	
	
	
	public Command getDefaultCommand() {
		return selectCommand;
	}
	
	

	/**
	 * The open helpers only set the state, and handleButton calls processState afterwards.
	 */
	private void openPhotoDestinations() {
		this.midlet.setState(11);
	}
	
	private void openSendDaily() {
		this.midlet.setState(2);
	}
	
	private void openHelp() {
		this.midlet.setState(101);
	}
	
	private void openAbout() {
		this.midlet.setState(102);
	}
	
	
}
