/*
 * Logging helpers that tag messages with one fixed source string, passing level 0, 1 or 2 for
 * info, warning and error, and sending exceptions to Logger.logException.
 */
package unnamed;

public final class ControlMsgManagerLog {
   private static String source = "com.altero.oms.controlmsgmanager";

   public static void info(String message) {
      Logger.log(0, source, message);
   }

   public static void warning(String message) {
      Logger.log(1, source, message);
   }

   public static void error(String message) {
      Logger.log(2, source, message);
   }

   public static void logException(String message, Throwable error) {
      Logger.logException(source, message, error);
   }
}
