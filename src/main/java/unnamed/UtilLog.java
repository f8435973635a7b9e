/*
 * Sends utility log lines to Logger at level 0 under one fixed category.
 */
package unnamed;

public final class UtilLog {
    private static String category;

    static {
        category = "com.altero.oms.util"; //$NON-NLS-1$ 
    }

    public static void log(String message) {
        Logger.log(0, category, message);
    }
}
