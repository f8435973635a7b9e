package unnamed;

public final class AppLog {

    /**
     * Messages are tagged with the resource manager package name, not this class's own package.
     */
    private static String packageName = "com.altero.oms.resourcemanager";

    public static void logInfo(String msg) {
        // Level 1 is passed as given to Logger.
        Logger.log(1, packageName, msg);
    }

    public static void logException(String msg, Throwable e) {
        Logger.logException(packageName, msg, e);
    }
}
