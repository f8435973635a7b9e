package unnamed;

/**
 * Task to write the pending media folder data into
 * persistent storage.
 */

public final class FlushTask extends OmsSystemTask
{
  public final void execute()
  {
    // Runs the flush on the task's thread.
    MediaFolders.getInstance().flush();
  } // end execute
} // end FlushTask
