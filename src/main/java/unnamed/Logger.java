package unnamed;

import com.altero.oms.resourcemanager.ResourceManager;

import java.util.Vector;

/**
 * Static hub that every *Log class writes through. A line carries a plain level number (0, 1 or
 * 2; the wrappers do not agree on what each one means) and is written to every sink when its
 * level is at least the "LogLevel" setting. The console sink is always present; the file sink is
 * added when the "LoggingEnabled" setting is non-zero.
 */
public final class Logger
{
	/**
	 * Level of the lines that carry an exception.
	 */
	private static final int EXCEPTION_LEVEL = 2;

	/**
	 * Vector.addElement locks the vector itself, so a sink added while write runs waits until the
	 * current line is written.
	 */
	private static Vector sinks = new Vector();

	/**
	 * -1 until the setting is read. It is set to 0 before the read, so the lines that the
	 * resource manager logs while it loads are written instead of asking for the setting again.
	 */
	private static int minimumLevel = -1;

	static
	{
		// Added during class initialization, so the console sink is in place before the first line
		// is logged.
		addSink(new PrintStreamLogger(System.out));
	}

	private Logger() { }

	/**
	 * Whether lines also go to a log file, from the "LoggingEnabled" setting.
	 */
	public static boolean isLoggingEnabled()
	{
		return ByteUtil.isNonZero(ResourceManager.getInstance().getInt("LoggingEnabled"));
	}

	public static void addSink(LogSink sink)
	{
		sinks.addElement(sink);
	}

	public static void log(int level, String tag, String message)
	{
		// The first call reads the "LogLevel" setting, which loads the resource manager.
		if (level < getMinimumLevel())
		{
			return;
		}

		write(new StringBuffer().append('[').append(level).append("] ").append(tag)
			.append(": ").append(message).toString());
	}

	/**
	 * Writes the message followed by the exception's text, at the highest level.
	 */
	public static void logException(String tag, String message, Throwable t)
	{
		if (EXCEPTION_LEVEL < getMinimumLevel())
		{
			return;
		}

		StringBuffer sb = new StringBuffer().append('[').append(EXCEPTION_LEVEL).append("] ")
			.append(tag).append(": ").append(message);

		if (t != null)
		{
			// Only the exception's toString text is written; the stack trace is not.
			sb.append(" : ").append(t.toString());
		}

		write(sb.toString());
	}

	private static int getMinimumLevel()
	{
		if (minimumLevel < 0)
		{
			minimumLevel = 0;
			minimumLevel = ResourceManager.getInstance().getInt("LogLevel");
		}

		return minimumLevel;
	}

	/**
	 * One line at a time, so lines from different threads do not interleave.
	 */
	private static void write(String line)
	{
		synchronized (sinks)
		{
			for (int i = 0; i < sinks.size(); i++)
			{
				((LogSink) sinks.elementAt(i)).writeLine(line);
			}
		}
	}
}
