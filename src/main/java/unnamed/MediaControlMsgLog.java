/*
 * Logs info messages at level 1 under a fixed source string.
 */
package unnamed;

public final class MediaControlMsgLog {
   private static String source = "com.altero.oms.controlmsg.media";

   public static void info(String message) {
      Logger.log(1, source, message);
   }
}
