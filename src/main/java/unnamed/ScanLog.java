package unnamed;

/**
 * Logging for the media scan category.
 * 
 */
public final class ScanLog {
	/**
	 * Messages go out at level 0 under this tag.
	 */
	private static String logTag = "com.acmesoft.oms.media.scan";

	/**
	 * Log a message to the logging system.
	 * 
	 * @param message
	 *            the message
	 */
	public static void log(String message) {
		Logger.log(0, logTag, message);
	}

	/**
	 * Log an error to the logging system.
	 * 
	 * @param message
	 *            the message
	 * @param t
	 *            the t
	 */
	public static void logError(String message, Throwable t) {
		// Errors go out under the same tag as log messages.
		Logger.logException(logTag, message, t);
	}
}
