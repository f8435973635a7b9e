/*
 * Scans one folder for files that match the MediaFolders filter and records each as an ObjectKey
 * with its URL, modification date, size and the folder's key. The folder key comes from
 * MediaFolders. When that returns the default key, it comes instead from a key file in the folder,
 * which is read, or created with a freshly generated key. Results land in mediaFiles and status,
 * and onComplete hands the whole task to MediaFolders.onScanComplete.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

// Background Task
public final class MediaScanTask extends RetryableTask 
{
	/**
	 * 0 until a scan ends, 1 after a finished scan, and 2 when the root is missing or access was
	 * refused. An unexpected exception leaves it unchanged.
	 */
	public int status = 0;
	public String rootPath = null;
	public Vector mediaFiles = new Vector();
	/**
	 * Stays the default key when the folder holds no matching files.
	 */
	public String rootKey = MediaFolders.DEFAULT_KEY;

	public MediaScanTask(final String rootPath) 
	{
		super(
			Dispatcher.getInstance().storageQueue,
			Dispatcher.getInstance().controlQueue);
		this.rootPath = rootPath;
		start();
	}

	public int runStep() 
	{
		FileConnection fcSrc = null;
		try
		{
			boolean exists = false;
			try
			{
				fcSrc = (FileConnection)Connector.open(
						this.rootPath, 
						Connector.READ);
				// A SecurityException is swallowed, so refused access is reported as a missing
				// folder.
				exists = fcSrc.exists();
			}
			catch (SecurityException se)
			{
			}
			finally
			{
				ResourceCloser.close(fcSrc);
				fcSrc = null;
			}
			
			if (!exists)
			{
				status = 2;
				return 0;
			}
			
			Vector pathList = new Vector();
			// rootPath is used as a prefix for file names and for the key file, so it should end
			// with the folder separator.
			fcSrc = (FileConnection)Connector.open(
					this.rootPath, 
					Connector.READ);
			Enumeration folderList = fcSrc.list(
					MediaFolders.getInstance().fileFilter,
					false);
			while (folderList.hasMoreElements()) 
			{
				final String name = folderList.nextElement().toString();
				// list() may ignore the filter (the emulator returns every file and sub-folder), so
				// only names ending in the filter's suffix, e.g. ".jpg", are kept.
				if (name.toLowerCase().endsWith(MediaFolders.getInstance().fileFilter.substring(1)))
				{
					pathList.addElement(name);
				}
			}
			ResourceCloser.close(fcSrc);
			fcSrc = null;
			
			// Make sure the root folder has a key that
			// uniquely identifies it.
			Vector nextMediaFiles = new Vector();
			Enumeration nextFolders = pathList.elements();
			// The key is resolved only when at least one file matched. hasMoreElements does not
			// consume an element, so the loop below still sees every name.
			if (nextFolders.hasMoreElements()) 
			{
				this.rootKey = MediaFolders.getInstance().getKey( this.rootPath);
				if (0 == this.rootKey.compareTo(MediaFolders.DEFAULT_KEY))
				{
					// Load from file in folder
					final String fileUrl = new StringBuffer().append(this.rootPath).append(MediaFolders.KEY_FILE_NAME).toString();
					fcSrc = (FileConnection) Connector.open(
						fileUrl,
						Connector.READ_WRITE);
					if (fcSrc.exists()) 
					{
						// Read from file
		                DataInputStream dataInput = fcSrc.openDataInputStream();
		                try
		                {
		                	this.rootKey = dataInput.readUTF();
		                }
		                finally
		                {
		                	ResourceCloser.close(dataInput);
		                }
					} 
					else 
					{
						// generate a key and write it to the file
						this.rootKey = MediaFolders.generateKey();
						fcSrc.create();
		                DataOutputStream dataOutput = fcSrc.openDataOutputStream();
		                try
		                {
		                	dataOutput.writeUTF(this.rootKey);
		                }
		                finally
		                {
		                	ResourceCloser.close(dataOutput);
		                }
					}
					
					ResourceCloser.close(fcSrc);
					fcSrc = null;
				}
			}
			
			while (nextFolders.hasMoreElements()) 
			{
				final String filePath = nextFolders.nextElement().toString();
				final String fileUrl = new StringBuffer().
					append(this.rootPath).
					append(filePath).
					toString();
				
				// A file that fails to open is logged and skipped, and the rest of the scan
				// continues.
				try
				{
					fcSrc = (FileConnection) Connector.open(
						fileUrl,
						Connector.READ);
					final long mediaFileSize = fcSrc.fileSize();
					final long mediaLastModified = fcSrc.lastModified();
					ResourceCloser.close(fcSrc);
					fcSrc = null;
					nextMediaFiles.addElement(
						new ObjectKey(
							fileUrl, 
							new Date(mediaLastModified), 
							mediaFileSize,
							this.rootKey));
				}
				catch (Throwable t)
				{
					ScanLog.logError(new StringBuffer().
							append("MediaScanTask.runRequest: ").
							append("Unexpected exception opening ").
							append(fileUrl).
							append(".  Moving to next file.").
							toString(), t);
				}
				finally
				{
					if (null != fcSrc)
					{
						ResourceCloser.close(fcSrc);
						fcSrc = null;
					}
				}
			}
			// The list is replaced only after a complete pass, so an exception above leaves the
			// previous list in place.
			this.mediaFiles = nextMediaFiles;
			status = 1;
		}
		catch (Throwable t)
		{
			ScanLog.logError("MediaScanTask.runRequest: Unexpected exception.", t);
		}
		finally
		{
			// Closes whatever connection is still open when an exception escaped the inner steps.
			ResourceCloser.close(fcSrc);
			fcSrc = null;
		}
		return 0;
	}

	public void onComplete() 
	{
		MediaFolders.getInstance().onScanComplete( this);
	}

}
