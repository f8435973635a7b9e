/*
 * A log sink that writes each line, followed by CRLF, as UTF-8 to a new file. createLogFile names
 * that file after the current local time in a fixed folder, and it registers the sink with Logger
 * only when the stream opened. The private constructor is reachable only through createLogFile.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileLogSink implements
	LogSink
{
	private FileConnection logFile = null;
	private DataOutputStream logStream = null;

	/**
	 * Opens the file at fileUrl, deletes any existing file there and opens a fresh stream. An
	 * IOException closes the file and leaves logStream null.
	 */
	private FileLogSink(String fileUrl)
	{
		try
		{
			this.logFile = (FileConnection) Connector.open(
				fileUrl, 
				Connector.READ_WRITE);
			if (this.logFile.exists())
			{
				this.logFile.delete();
			}
			this.logFile.create();
			this.logStream = this.logFile.openDataOutputStream();
		}
		catch (IOException ioe)
		{
			ResourceCloser.close(this.logFile);
		}
	}

	public void writeLine(String line)
	{
		try
		{
			this.logStream.write( 
				(new StringBuffer().append(line).append("\r\n").toString()).getBytes("UTF-8"));
			// Each line is flushed at once, and an IOException drops the line without notice.
			this.logStream.flush();
		}
		catch (IOException ioe)
		{
		}
	}

	public static void createLogFile()
	{
		final String folderUrl = "file:///C:/predefgallery/predefphotos/";

        Calendar cal = Calendar.getInstance();
        StringBuffer name = new StringBuffer(folderUrl);
        name.append((new Integer(cal.get(java.util.Calendar.YEAR))).toString());
        // MONTH is zero-based, so March (2) becomes 3. The name is the year followed by month,
        // day, hour, minute and second, each appended with a width of 2.
        ByteUtil.appendDecimalPadded(
        	name, 
        	cal.get(java.util.Calendar.MONTH) - java.util.Calendar.JANUARY + 1, 
        	2);
        ByteUtil.appendDecimalPadded(
        	name, 
        	cal.get(java.util.Calendar.DAY_OF_MONTH), 
        	2);
        ByteUtil.appendDecimalPadded(
        	name, 
        	cal.get(java.util.Calendar.HOUR_OF_DAY), 
        	2);
        ByteUtil.appendDecimalPadded(
        	name, 
        	cal.get(java.util.Calendar.MINUTE), 
        	2);
        ByteUtil.appendDecimalPadded(
        	name, 
        	cal.get(java.util.Calendar.SECOND), 
        	2);
        name.append("Acmesoft.log");

        // Two calls within the same second build the same name, and the constructor then deletes
        // the earlier file.
        FileLogSink sink = new FileLogSink(name.toString());
        // A log file that could not be opened is not written to.
        if (sink.logStream != null)
        {
        	Logger.addSink(sink);
        }
	}
}
