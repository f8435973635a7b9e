package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Connecting screen that asks for a connection and retries on each timeout until
 * LinkSMSMaxTimeouts is reached.
 */
public final class ConnectingToComputerScreen extends TimeoutScreen {
   private int counter;
   private boolean stopped;

   public ConnectingToComputerScreen(OmsMainMidlet midlet, String title) {
      super(midlet, title);
      this.counter = 0;
      this.stopped = false;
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
      StringBuffer heading = (new StringBuffer()).append("Connecting to ");
      String pcName = this.midlet.getPCName();
      return heading.append(pcName).append(".").toString();
   }

   public final Image getIcon() {
      return (Image)this.getImages().elementAt(0);
   }

   /**
    * Only raises the flag that the next timeout checks to request the connection again.
    */
   public final synchronized void startAnimation() {
      this.stopped = true;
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
      // The timeout comes from the LinkSMSMailboxTime setting.
      return this.midlet.getOmsSystem().getResourceInt("LinkSMSMailboxTime");
   }

   // Each timeout counts a retry; after the configured maximum the connection attempt is given up.
   public final TimerTask createAnimationTask() {
      return new TimerTask() {
         private final ConnectingToComputerScreen screen;

         {
            this.screen = ConnectingToComputerScreen.this;
         }

         public final void run() {
            // A linkage that completed before this screen was up has found no screen to leave.
            if(ConnectingToComputerScreen.getMidlet(this.screen).getOmsSystem().isLinked()) {
               ConnectingToComputerScreen.getMidlet(this.screen).onCompleteLinkage();
               return;
            }
            ConnectingToComputerScreen.incrementCounter(this.screen);
            // The counter is compared with == after incrementing, e.g. with a maximum of 3 the
            // third timeout gives up. A maximum of 0 or less is never matched, so it retries
            // forever.
            if(ConnectingToComputerScreen.getCounter(this.screen) == ConnectingToComputerScreen.getMidlet(this.screen).getOmsSystem().getResourceInt("LinkSMSMaxTimeouts")) {
               ConnectingToComputerScreen.getOmsMidlet(this.screen).setState(94);
               ConnectingToComputerScreen.getMidletHandle(this.screen).processState();
            } else {
               ConnectingToComputerScreen lock = this.screen;
               // Locks the screen so the stopped flag is checked and cleared in one step with
               // startAnimation.
               synchronized(lock) {
                  if(ConnectingToComputerScreen.isStopped(this.screen)) {
                     ConnectingToComputerScreen.setStopped(this.screen, false);
                     ConnectingToComputerScreen.getMidletSource(this.screen).getOmsSystem().enqueueMediaCheck();
                  }
               }

               // Re-arms the timeout after each retry that does not give up.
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

   /**
    * Returns the value before the increment.
    */
   public static int incrementCounter(ConnectingToComputerScreen screen) {
      return screen.counter++;
   }

   public static int getCounter(ConnectingToComputerScreen screen) {
      return screen.counter;
   }

   public static OmsMainMidlet getMidlet(ConnectingToComputerScreen screen) {
      return screen.midlet;
   }

   public static OmsMainMidlet getOmsMidlet(ConnectingToComputerScreen screen) {
      return screen.midlet;
   }

   public static OmsMainMidlet getMidletHandle(ConnectingToComputerScreen screen) {
      return screen.midlet;
   }

   public static boolean isStopped(ConnectingToComputerScreen screen) {
      return screen.stopped;
   }

   public static boolean setStopped(ConnectingToComputerScreen screen, boolean stopped) {
      screen.stopped = stopped;
      return stopped;
   }

   public static OmsMainMidlet getMidletSource(ConnectingToComputerScreen screen) {
      return screen.midlet;
   }
}
