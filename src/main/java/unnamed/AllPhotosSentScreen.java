/*
 * A send-daily screen whose heading is a fixed message saying every photo had already been sent.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

public final class AllPhotosSentScreen extends SendDailyScreen {
   public AllPhotosSentScreen(OmsMainMidlet midlet, String title) {
      super(midlet, title);
   }

   public final String getHeading() {
      return "All photos already sent.";
   }
}
