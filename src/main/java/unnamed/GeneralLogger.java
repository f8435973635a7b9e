/*
 * Sends text to Logger.log at level 1, always under one fixed logger name.
 */
package unnamed;

public final class GeneralLogger {
    private static String loggerName =
            "com.altero.omsclient.form.general";

    public static void log(final String text) {
        Logger.log(1,
                loggerName,
                text);
    }
} // class GeneralLogger
