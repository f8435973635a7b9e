/*
 * Shows an animated progress screen while photos are uploaded, with a one-shot timer that moves
 * the midlet to another state if it fires. The constructor marks the upload as started, scales the
 * timeout and schedules the timer. Cancel stops the animation and timer, pauses the upload and
 * changes state. cancelUploadTimeout is public, so callers can stop the timer before it fires.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class SavePhotosScreen extends ScrollableScreen {
   /**
    * Created per schedule; cancelling it also ends its background thread.
    */
   private Timer uploadTimer;
   private TimerTask uploadTimeoutTask;
   private int timeoutMillis;
   /**
    * Upload counts read in the last getHeading call.
    */
   private FileCounts currentPhoto;

   public SavePhotosScreen(OmsMainMidlet midlet, int uploadTimeout, String title) {
      super(midlet, title);
      // The upload timeout is given in milliseconds and multiplied by four when extended timeouts
      // are on, e.g. 30000 becomes 120000.
      this.timeoutMillis = uploadTimeout;
      midlet.setUploadStarted(true);
      if(midlet.getOmsSystem().getResourceInt("ExtendedTimeouts") != 0) {
         this.timeoutMillis *= 4;
      }

      this.addCommand(Commands.CANCEL);
      if(midlet.getOmsSystem().getResourceInt("HideBlankCommand") == 0) {
         this.addCommand(Commands.BLANK);
      }

      this.scheduleTimeout(this.timeoutMillis);
   }

   public final boolean isAnimated() {
      return true;
   }

   public final String getHeading() {
      this.currentPhoto = this.midlet.getOmsSystem().getUploadCounts();
      // E.g. 2 uploaded of 5 gives "Sending photo 3 of 5."
      int photoNumber = this.currentPhoto.uploaded + 1;
      StringBuffer heading = (new StringBuffer()).append("Sending photo ");
      heading.append(photoNumber);
      heading = heading.append(" of ");
      FileCounts counts = this.currentPhoto;
      return heading.append(counts.total()).append(".").toString();
   }

   public final Image getIcon() {
      // Loads all four frames and returns the first as the still icon.
      return (Image)this.getImages().elementAt(0);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command.equals(Commands.CANCEL)) {
         // Stops the timer first so its expiry does not change state again after the cancel.
         this.cancelUploadTimeout();
         this.midlet.getOmsSystem().pauseUpload();
         this.midlet.setState(79);
         this.midlet.processState();
      }

   }

   public final Command getDefaultCommand() {
      return Commands.BLANK;
   }

   // Fires when no new media file has arrived within the given delay.
   private void scheduleTimeout(int delay) {
      this.uploadTimer = new Timer();
      this.uploadTimeoutTask = new TimerTask() {
         private final SavePhotosScreen owner;

         {
            this.owner = SavePhotosScreen.this;
         }

         public final void run() {
            this.owner.logMessage("The upload timer was kicked off, which means we haven\'t received a new media file within the allotted interval");
            this.owner.midlet.setState(61);
            this.owner.midlet.processState();
         }
      };
      // One-shot: the task runs once after delay milliseconds and is not rescheduled.
      this.uploadTimer.schedule(this.uploadTimeoutTask, delay);
   }

   public final void cancelUploadTimeout() {
      this.stopAnimation();
      // Timer.cancel discards scheduled tasks and ends the timer thread; TimerTask.cancel then
      // stops this task itself.
      this.uploadTimer.cancel();
      this.uploadTimeoutTask.cancel();
   }

   public final Vector getImages() {
      Vector images = new Vector();
      images.addElement(this.loadImage("SavePhotosIcon1"));
      images.addElement(this.loadImage("SavePhotosIcon2"));
      images.addElement(this.loadImage("SavePhotosIcon3"));
      images.addElement(this.loadImage("SavePhotosIcon4"));
      return images;
   }
}
