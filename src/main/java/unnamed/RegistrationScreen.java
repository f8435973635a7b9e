package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 *  Timed screen shown during registration, with an animated
 *  icon and a Cancel command.
 */
public final class RegistrationScreen extends TimeoutScreen
{
  /**
   *  Constructor.
   */
  public RegistrationScreen(final OmsMainMidlet midlet, final String title)
  {
    super (midlet, title);

    addCommand (Commands.CANCEL);
    
    // Blank is added only for unregistered users, yet getDefaultCommand() always returns it.
    if (!midlet.getOmsSystem().isRegistered())
    {
      addCommand (Commands.BLANK);
    }
  } // end RegistrationScreen
  
  /**
   *  Abstract method implementation. Signals that this screen is always
   *  animated using several images.
   */
  public final boolean isAnimated()
  {
    return true;
  } // end isAnimated

  /**
   *  Abstract method implementation. Creates the heading for this
   *  screen.
   */
  public final String getHeading()
  {
    FileCounts countObj = midlet.getOmsSystem().getUploadCounts();
    // The heading always says photo 1, whatever the progress, e.g. "Sending photo 1 of 5.".
    return "Sending photo 1 of " + countObj.total() + ".";
  } // end getHeading

  /**
   * Get the icon for this screen.
   *
   * @return The first animation image.
   */
  public final Image getIcon()
  {
    // All four images are loaded just to return the first one.
    Vector v = getImages();
    return (Image)v.elementAt(0);
  } // end getIcon
  
  /**
   *  Abstract method implementation. Returns the timeout value
   *  specific for this screen.
   *
   * @return The appropriate timeout time.
   */
  public final long getTimeout()
  {
    return midlet.getOmsSystem().getResourceInt("RegistrationTimeout");
  } // end getTimeout

  /**
   *  This method handles the command action based on the 
   *  command parameter.
   *  <p>
   *  Handles the cancel command.
   */
  public final void commandAction(final Command c, final Displayable d)
  {
    // Only Cancel is handled; other commands leave the timeout running.
    if (c.equals(Commands.CANCEL))
    {
      // The timeout is cancelled first, so its task cannot also change the state after 79 is set.
      cancelTimeout();
      midlet.setState(79);
      midlet.processState();
    }
  } // end commandAction

  /**
   * Creates the TimerTask that moves the midlet to the next
   * state when the timeout expires.
   *
   * @return a TimerTask to run when the timeout expires.
   */
  public final TimerTask createTimeoutTask()
  {
    return new TimerTask ()
    {
      public final void run()
      {
        // On timeout the state moves to 61, unless Cancel was chosen first.
        midlet.setState(61);
        midlet.processState();
      } //end run
    }; // end Timer Task
  } // end createTimeoutTask

  /**
   *  Abstract method implementation. Returns the command
   *  to use as the detault command for this screen.
   *
   * @return default Blank command
   */
  public final Command getDefaultCommand()
  {
    return Commands.BLANK;
  } // end getDefaultCommand  

  /**
   *  Loads the animation images by name.
   *
   *  @return vector, filled with the animation images.
   */
  public final Vector getImages()
  {
    Vector images = new Vector();
    
    images.addElement(loadImage("SavePhotosIcon1"));
    images.addElement(loadImage("SavePhotosIcon2"));
    images.addElement(loadImage("SavePhotosIcon3"));
    images.addElement(loadImage("SavePhotosIcon4"));
    
    return images;    
  } //end getImages
} //end RegistrationScreen
