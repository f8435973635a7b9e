package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Looking for photos screen.
 */
public final class LookingForPhotosScreen extends ScrollableScreen {

  public LookingForPhotosScreen(OmsMainMidlet midlet, String title) {
    super(midlet, title);

    // Once registered, each visit checks the account and the mailbox; before that the mailbox is
    // checked only when mail was reported.
    if (midlet.getOmsSystem().isRegistered()) {
      midlet.startAccountCheck();
    }

    if (midlet.getOmsSystem().isRegistered() ||
        midlet.getOmsSystem().isMailWaiting()) {
      midlet.getOmsSystem().enqueueMediaCheck();
    }

    // Starts the media scan, every time the screen is built.
    midlet.getOmsSystem().resetScanState();

    addCommand(Commands.CANCEL);
    // The blank command is added unless the device hides it, though getDefaultCommand always
    // returns it.
    if (midlet.getOmsSystem().getResourceInt("HideBlankCommand") == 0) {
      addCommand(Commands.BLANK);
    }
  }

  public final String getHeading() {
    return "Looking for new photos.";
  }

  /**
   * Loads all five images just to return the first.
   */
  public final Image getIcon() {
    return (Image)getImages().elementAt(0);
  }

  /**
   * Animation frames come from getImages in the listed order.
   */
  public final boolean isAnimated() {
    return true;
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command.equals(Commands.CANCEL)) {
      stopAnimation();
      midlet.setState(76);
      midlet.processState();
    }
  }

  public final Command getDefaultCommand() {
    return Commands.BLANK;
  }

  public final Vector getImages() {
    Vector images = new Vector();
    images.addElement(loadImage("LookingIcon1"));
    images.addElement(loadImage("LookingIcon2"));
    images.addElement(loadImage("LookingIcon3"));
    images.addElement(loadImage("LookingIcon4"));
    images.addElement(loadImage("LookingIcon5"));
    return images;
  }

}
