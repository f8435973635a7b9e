/*
 * Sends control-message log lines to Logger at level 1 under one fixed category.
 */
package unnamed;

public final class ControlMsgLog {
    private static String category;

    static {
        category = "com.altero.oms.controlmsg"; //$NON-NLS-1$
    }

    public static void log(String message) {
        Logger.log(1, category, message);
    }
}
