/*
 * Shows an animated connecting screen while waiting for the phone to be linked to a named PC. The
 * constructor queues a media check. Each expiry of the task built in createTimeoutTask then does
 * one of three things: it completes linkage, it moves the midlet to another state after a
 * configured number of expiries, or it restarts the timeout. Before restarting, it queues another
 * media check if the previous one reported completion through onMailCheckComplete. The
 * mailCheckComplete flag is shared between that method and the timer thread under the screen's
 * lock.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class ConnectingToComputerScreen extends TimeoutScreen {
   /**
    * Counts expiries without linkage; it is compared with LinkSMSMaxTimeouts after each increment.
    */
   private int counter;
   /**
    * Set by onMailCheckComplete and cleared by the timer task when it queues the next check, so a
    * new check is queued only after the previous one reports completion.
    */
   private boolean mailCheckComplete;

   public ConnectingToComputerScreen(OmsMainMidlet midlet, String title) {
      super(midlet, title);
      this.counter = 0;
      this.mailCheckComplete = false;
      midlet.getOmsSystem().enqueueMediaCheck();
      this.addCommand(Commands.CANCEL);
      if(midlet.getOmsSystem().getResourceInt("HideBlankCommand") == 0) {
         this.addCommand(Commands.BLANK);
      }

   }

   public final boolean isAnimated() {
      return true;
   }

   public final String getHeading() {
      // E.g. a PC name of OFFICE gives "Connecting to OFFICE."
      StringBuffer heading = (new StringBuffer()).append("Connecting to ");
      String pcName = this.midlet.getPCName();
      return heading.append(pcName).append(".").toString();
   }

   public final Image getIcon() {
      // Loads all four frames and returns the first as the still icon.
      return (Image)this.getImages().elementAt(0);
   }

   public final synchronized void onMailCheckComplete() {
      this.mailCheckComplete = true;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command.equals(Commands.CANCEL)) {
         this.midlet.setState(75);
         this.midlet.processState();
      }

   }

   public final Command getDefaultCommand() {
      return Commands.BLANK;
   }

   public final long getTimeout() {
      return this.midlet.getOmsSystem().getResourceInt("LinkSMSMailboxTime");
   }

   // Each timeout counts a retry; after the configured maximum the connection attempt is given up.
   public final TimerTask createTimeoutTask() {
      return new TimerTask() {
         private final ConnectingToComputerScreen screen;

         {
            this.screen = ConnectingToComputerScreen.this;
         }

         public final void run() {
            // A linkage that completed before this screen was up has found no screen to leave.
            if(this.screen.midlet.getOmsSystem().isLinked()) {
               this.screen.midlet.onCompleteLinkage();
               return;
            }
            this.screen.counter++;
            // E.g. with LinkSMSMaxTimeouts 3, the third expiry without linkage changes state
            // instead of restarting the timer.
            if(this.screen.counter == this.screen.midlet.getOmsSystem().getResourceInt("LinkSMSMaxTimeouts")) {
               this.screen.midlet.setState(94);
               this.screen.midlet.processState();
            } else {
               ConnectingToComputerScreen lock = this.screen;
               // Locks the screen so the flag is checked and cleared in one step with
               // onMailCheckComplete.
               synchronized(lock) {
                  if(this.screen.mailCheckComplete) {
                     this.screen.mailCheckComplete = false;
                     this.screen.midlet.getOmsSystem().enqueueMediaCheck();
                  }
               }

               // Restarts the timeout so this task runs again after the next interval.
               this.screen.startTimeout();
            }
         }
      };
   }

   public final Vector getImages() {
      Vector images = new Vector();
      images.addElement(this.loadImage("PhoneIcon1"));
      images.addElement(this.loadImage("PhoneIcon2"));
      images.addElement(this.loadImage("PhoneIcon3"));
      images.addElement(this.loadImage("PhoneIcon4"));
      return images;
   }
}
