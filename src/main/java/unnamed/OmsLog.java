/*
 * Logs under a fixed tag, set in the static initializer. info passes level 0 and debug level 1 to
 * Logger.log, and error logs an exception.
 */
package unnamed;

public final class OmsLog
{
    private static String tag;
    
    public static void info(final String s) {
        Logger.log(0, OmsLog.tag, s);
    }
    
    public static void debug(final String s) {
        Logger.log(1, OmsLog.tag, s);
    }
    
    public static void error(final String s, final Throwable t) {
        Logger.logException(OmsLog.tag, s, t);
    }
    
    static {
        OmsLog.tag = "com.altero.oms";
    }
}
