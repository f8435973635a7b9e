package unnamed;

/**
 * Receives each formatted log line from {@link Logger}.
 */
public interface LogSink
{
	/**
	 * Writes one formatted log line.
	 *
	 * @param line the line, without a line end
	 */
	void writeLine(String line);
}
