/*
 * Reads the size and last-modified time of one file into a MediaInfo, copying the name from the
 * key and fixing the MIME type to image/jpeg. onComplete hands the result to MediaUploader.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class MediaInfoTask
	extends RetryableTask
{
	// Background Task
	private ObjectKey fileRef = null;
	private MediaInfo mediaInfo = null;
	
	public MediaInfoTask(ObjectKey fileRef)
	{
	    super(Dispatcher.getInstance().storageQueue,
	          Dispatcher.getInstance().controlQueue);
		this.fileRef = fileRef;
	}
	
	public int runStep()
	{
		FileConnection fc = null;
        boolean failed = false;
        MediaInfo mi = new MediaInfo();
        try
        {
            fc = (FileConnection) Connector.open(fileRef.name, Connector.READ);
            mi.byteLength = fc.fileSize();
            mi.sourceFileName = fileRef.name;
            // The file's last-modified time serves as its creation date.
            mi.createDate = new Date(fc.lastModified());
            mi.mimeType = "image/jpeg";
        }
        catch (IOException ioe)
        {
            MediaLog.logException("Failed to open media file", ioe);
            failed = true;
        }
        finally
        {
            ResourceCloser.close(fc);
        }
        // If opening or reading fails, mediaInfo stays null and onComplete passes null to
        // setMetadata.
        if (!failed)
        {
        	this.mediaInfo = mi;
        }
		return 0;
	}
	
	public void onComplete()
	{
		MediaUploader.getInstance().setMetadata(mediaInfo);
	}
}
