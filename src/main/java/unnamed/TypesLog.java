package unnamed;

/**
 * Logging for the types category.
 * 
 */
public final class TypesLog {
	/**
	 * Messages go out at level 1 under this tag.
	 */
	private static String logTag = "com.acmesoft.oms.types";

	/**
	 * Log a message to the logging system.
	 * 
	 * @param message
	 *            the message
	 */
	public static void log(String message) {
		Logger.log(1, logTag, message);
	}
}
