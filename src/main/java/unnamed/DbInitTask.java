/*
 * A retryable task, built with the Dispatcher's storage and control queues and started from its
 * constructor, that initializes the media database in runStep. If initialization throws anything,
 * it asks the Dispatcher to shut down, and onComplete notifies MediaFolders.
 */
package unnamed;

public final class DbInitTask
    extends RetryableTask
{
    public DbInitTask()
    {
        super(Dispatcher.getInstance().storageQueue,
              Dispatcher.getInstance().controlQueue);
        start();
    }
    
    public int runStep()
    {
        try
        {
            MediaDatabase.getInstance().initialize();
        }
        catch (Throwable t)
        {
            String details = "Exception occured.";
            final String method = "MediaScanTask_InitDB::runRequest";
            Dispatcher.getInstance().requestShutdown(method, details);
        }
        // Returns 0 whether or not initialization succeeded.
        return 0;
    }
    
    public void onComplete()
    {
        MediaFolders.getInstance().onDatabaseReady();
    }
}
