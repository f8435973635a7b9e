/*
 * A timed waiting screen, shown while a message is fetched from the user's computer. It animates
 * four phone images and offers Cancel, plus Blank unless a resource hides Blank. Cancel and the
 * timeout both move the midlet to a new state and call processState. Before it does so, Cancel
 * stops the pending timeout.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class ConnectingScreen extends TimeoutScreen
{
    public ConnectingScreen(final OmsMainMidlet omsMainMidlet, final String s) {
        super(omsMainMidlet, s);
        this.addCommand(Commands.CANCEL);
        // Blank is added only when the HideBlankCommand resource is 0. Any other value leaves
        // Cancel as the only command.
        if (omsMainMidlet.getOmsSystem().getResourceInt("HideBlankCommand") == 0) {
            this.addCommand(Commands.BLANK);
        }
    }
    
    @Override
    public final boolean isAnimated() {
        return true;
    }
    
    @Override
    public final String getHeading() {
        return "Getting a message from your computer.";
    }
    
    @Override
    public final Image getIcon() {
        // getImages loads all four images anew on each call, and only the first is kept for the
        // icon.
        return (Image)this.getImages().elementAt(0);
    }
    
    @Override
    public final TimerTask createTimeoutTask() {
        return new TimerTask() {
            public final void run() {
                // Runs on the timer thread. It moves to state 93 and processes it, as Cancel does
                // with state 75.
                midlet.setState(93);
                midlet.processState();
            }
        };
    }
    
    @Override
    public final void cancelTimeout() {
        super.cancelTimeout();
    }
    
    @Override
    public final void commandAction(final Command command, final Displayable current) {
        if (command.equals(Commands.CANCEL)) {
            this.cancelTimeout();
            // The timeout is cancelled first, so the timer task cannot also change the state after
            // Cancel.
            this.midlet.setState(75);
            this.midlet.processState();
        }
    }
    
    @Override
    public final Command getDefaultCommand() {
        return Commands.BLANK;
    }
    
    @Override
    public final long getTimeout() {
        // Read from the GetPCLinkInfoTimeout resource as an int and widened to long.
        return this.midlet.getOmsSystem().getResourceInt("GetPCLinkInfoTimeout");
    }
    
    @Override
    public final Vector getImages() {
        // The order sets the animation frame order, and element 0 serves as the icon.
        final Vector<Image> vector = new Vector<Image>();
        vector.addElement(this.loadImage("PhoneIcon1"));
        vector.addElement(this.loadImage("PhoneIcon2"));
        vector.addElement(this.loadImage("PhoneIcon3"));
        vector.addElement(this.loadImage("PhoneIcon4"));
        return vector;
    }
}
