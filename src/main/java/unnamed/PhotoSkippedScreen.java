/*
 * Send-daily screen whose heading is the upload counts' uploaded text followed by " skipped.",
 * read fresh on each call.
 */
package unnamed;

import com.altero.omsclient.midlet.OmsMainMidlet;

public final class PhotoSkippedScreen extends SendDailyScreen {
   public PhotoSkippedScreen(OmsMainMidlet midlet, String title) {
      super(midlet, title);
   }

   public final String getHeading() {
      FileCounts counts = this.midlet.getOmsSystem().getUploadCounts();
      return counts.uploadedText() + " skipped.";
   }
}
