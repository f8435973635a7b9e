/*
 * Logs exceptions under a fixed client tag set once in the static initializer.
 */
package unnamed;

public final class OmsClientLog
{
    private static String tag;
    
    public static void error(final String s, final Throwable t) {
        Logger.logException(OmsClientLog.tag, s, t);
    }
    
    static {
        OmsClientLog.tag = "com.altero.omsclient";
    }
}
