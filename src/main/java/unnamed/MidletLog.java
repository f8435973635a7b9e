/*
 * Logs under one fixed source, info at level 1 and debug at level 2.
 */
package unnamed;

import java.util.Date;

public final class MidletLog {
   private static String source = "com.altero.omsclient.midlet";

   public static void info(String message) {
      Logger.log(1, source, formatMessage(message));
   }

   public static void debug(String message) {
      Logger.log(2, source, formatMessage(message));
   }

   public static void logException(String message, Throwable error) {
      Logger.logException(source, formatMessage(message), error);
   }

   private static String formatMessage(String message) {
      // Prefixes the current Date's toString and " :", so a message reads as the date, then " :",
      // then the text.
      return (new StringBuffer()).append(new Date()).append(" :").append(message).toString();
   }
}
