package unnamed;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Task to recursively search the file system for
 * folders that might contain media.
 */
public final class FolderSearchTask extends RetryableTask
{
  
  /**
   * List of pending paths to scan.
   */
  private ObjectList pending = null;
  
  /**
   * List of paths that have already been scanned. These are
   * handed to MediaFolders by onComplete().
   */
  private ObjectList scanned = null;
 
  /**
   * Queues the given paths for scanning and starts the task.
   *
   * @param cachedPaths paths to scan
   */
  public FolderSearchTask(Enumeration cachedPaths)
  {
    // The task starts at the end of the constructor, after both lists are ready.
    super(Dispatcher.getInstance().storageQueue, Dispatcher.getInstance().controlQueue);
    
    pending = new ObjectList();
    scanned = new ObjectList();
    
    while (cachedPaths.hasMoreElements())
    {
      pending.addLast(cachedPaths.nextElement());
    }
    
    start();
  } // end constructor
  
  /**
   * Adds the path to the scanned list unless it is already there.
   */
  private void markVisited(String url)
  {
    // The duplicate check is a linear search, so it costs one comparison per path already scanned.
    boolean exists = false;
    
    Enumeration visited = scanned.elements();
    while (visited.hasMoreElements() && !exists)
    {
      String s = (String)visited.nextElement();
      exists = (s.compareTo(url) == 0);
    } // while more cached urls exist
    
    if (!exists)
    {
      scanned.addLast(url);
    } // if not in cache
  } // end markVisited
  
  /**
   * One call drains the whole pending list, so the scan finishes in a single step.
   */
  public final int runStep()
  {
    // Scan folders with a work list instead of recursion.
    while (!pending.isEmpty())
    {
      String path = (String)pending.removeFirst();
      // A path is marked visited even if it turns out to be missing or blocked.
      markVisited(path);
      
      FileConnection fc = null;
      try
      {
        boolean exists = false;
        try
        {
          // This first open only tests for existence; a SecurityException counts as missing rather
          // than an error.
          fc = (FileConnection)Connector.open(path, Connector.READ);
          exists = fc.exists();
        }
        catch (SecurityException e)
        {
          // User does not have permission to view this folder.
          exists = false;
        } // catch security blocked folder
        finally
        {
          ResourceCloser.close(fc);
          // Nulled so the outer finally does not close this connection a second time if the next
          // open throws.
          fc = null;
        }
        if (exists)
        {
          // A second connection is opened for listing, because the first was closed in the finally
          // block above.
          fc = (FileConnection)Connector.open(path, Connector.READ);
          // The false argument leaves out hidden entries, so hidden folders are never queued.
          Enumeration filenames = fc.list("*", false);
          while (filenames.hasMoreElements())
          {
            // List names are relative, so the queued URL is only well formed when path ends in
            // "/". Child paths always do; the cached paths passed in must too.
            String filename = (String)filenames.nextElement();
            // Only entries ending in "/" are folders; they are queued with the parent path in
            // front, so the scan goes breadth first.
            if (filename.endsWith("/"))
            {
              // Queued paths are not checked against the scanned list, so a folder reachable twice
              // is scanned twice.
              pending.addLast(path + filename);
            } // if is directory
          } // while more files
        } // if path exists
      }
      catch (Throwable e)
      {
        // Any failure on one path is logged and the loop goes on to the next.
        ScanLog.logError("MediaScanTask.runRequest: Unexpected exception.", e);
      } 
      finally
      {
        ResourceCloser.close(fc);
      }
    } // while paths are pending

    return 0;
  } // end runStep

  /**
   * Hands the scanned paths to MediaFolders.
   */
  public final void onComplete()
  {
    // The list includes paths that turned out to be missing or blocked, since every dequeued path
    // is marked visited.
    MediaFolders.getInstance().update(scanned);
  } //end onComplete
} // end FolderSearchTask
