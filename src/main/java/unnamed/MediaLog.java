package unnamed;

/**
 * Logging helper for the media uploader.
 */
public final class MediaLog {
	
	/**
	 * Every level logs under this one tag.
	 */
	private static String logTag = "com.altero.oms.mediauploader"; 
	
	/**
	 * Logs a message at level 0.
	 * @param message log message
	 */
	public static void logDebug(final String message) {
		Logger.log(0, logTag, message);
	}
	
	/**
     * Logs a message at level 1.
     * @param message log message
     */
	public static void logInfo(final String message) {
		Logger.log(1, logTag, message);
	}
	
	/**
     * Logs a message at level 2.
     * @param message log message
     */
	public static void logError(final String message) {
		Logger.log(2, logTag, message);
	}
	
	/**
     * Logs a message together with an exception.
     * @param message log message
     */
	public static void logException(final String message, final Throwable thrown) {
		Logger.logException(logTag, message, thrown);
	}
}
