package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Task to read a range of a media file into memory.
 */
public final class MediaFileReader extends RetryableTask
{
  /**
   * The range of the file to read.
   */
  private ContentRange media = null;
  
  /**
   * The name of the source file.
   */
  private ObjectKey source = null;
  
  /**
   * Constructor.
   * 
   * @param source The file to read from.
   * @param media The range to read; receives the data.
   */
  public MediaFileReader(final ObjectKey source, final ContentRange media)
  {
    super(Dispatcher.getInstance().storageQueue, 
           Dispatcher.getInstance().controlQueue);
    this.media = media;
    this.source = source;
  } // end constructor
  
  /**
   * Reads the range from the file into a buffer that leaves
   * the first 56 bytes free, and stores the buffer in the range
   * if the whole range was read.
   */
  public final int runStep() 
  {
    FileConnection fc = null;
    DataInputStream dis = null;
    try
    {
      // The first 56 bytes are left free; e.g. a length of 1000 gives a 1056-byte buffer, with
      // data at index 56.
      byte buffer[] = new byte[(int)media.length + 56];
      fc = (FileConnection)Connector.open(source.name, Connector.READ);
      dis = fc.openDataInputStream();
      // The data is kept only if the skip reaches the offset and the reads fill the whole range;
      // otherwise media.data stays unchanged.
      if (dis.skipBytes(media.offset) == media.offset)
      {
        dis.readFully(buffer, 56, (int)media.length);
        media.data = buffer;
      }
    }
    catch (final IOException e)
    {
      MediaLog.logException("Failed to open media file", e);
      // The state is 0 whether the read succeeds or fails.
      return 0;
    }
    finally
    {
      // Both resources are closed on every path, the stream before the connection.
      ResourceCloser.close(dis);
      ResourceCloser.close(fc);
    }
    return 0;
  } // end runStep

  public final void onComplete()
  {
    MediaUploader.getInstance().onChunkRead();
  }
  
} // end MediaFileReader
