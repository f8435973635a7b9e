/*
 * Send-daily screen whose heading is the upload counts' uploaded text followed by " sent.", read
 * fresh on each call.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

public final class PhotoSentScreen extends SendDailyScreen {
   public PhotoSentScreen(OmsMainMidlet midlet, String title) {
      super(midlet, title);
   }

   public final String getHeading() {
      FileCounts counts = this.midlet.getOmsSystem().getUploadCounts();
      return counts.uploadedText() + " sent.";
   }
}
