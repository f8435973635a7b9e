/*
 * Forwards info messages at level 1, and errors with their throwables, to Logger under one fixed
 * tag.
 */
package unnamed;

public final class OmsLogger
{
	private static String logTag = "com.altero.oms.omssystem";
	
	public static void logInfo(final String log)
	{
		Logger.log(1, logTag, log);
	}
	
	public static void logError(
		final String error, 
		final Throwable throwable)
	{
		Logger.logException(logTag, error, throwable);
	}

}
