/*
 * Logs exceptions under a fixed tag for the property manager, set in the static initializer.
 */
package unnamed;

public final class PropertyManagerLog
{
    private static String tag;
    
    public static void error(final String s, final Throwable t) {
        Logger.logException(PropertyManagerLog.tag, s, t);
    }
    
    static {
        PropertyManagerLog.tag = "com.altero.oms.propertymanager";
    }
}
