/*
 * Logs task exceptions under a fixed tag set in the static initializer.
 */
package unnamed;

public final class TaskLog
{
    private static String tag;
    
    public static void error(final String s, final Throwable t) {
        Logger.logException(TaskLog.tag, s, t);
    }
    
    static {
        TaskLog.tag = "com.altero.oms.task";
    }
}
