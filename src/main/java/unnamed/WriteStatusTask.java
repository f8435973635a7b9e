package unnamed;

public final class WriteStatusTask extends RetryableTask
{
    private ObjectKey key;
    private String value;
    
    public WriteStatusTask(final ObjectKey key, final String value) {
        // Passing storageQueue as the first handler makes start queue the write on the storage
        // queue.
        super(Dispatcher.getInstance().storageQueue, Dispatcher.getInstance().controlQueue);
        this.key = key;
        this.value = value;
        // The write is queued from inside the constructor.
        this.start();
    }
    
    @Override
    public final int runStep() {
        try {
            MediaScanDb.getInstance().writeStatus(this.key, this.value);
        }
        catch (Throwable t) {
            ScanLog.logError("MediaScanTask_WriteStatus::runRequest: Unexpected exception", t);
            // Any failure in the write asks for a shutdown instead of a retry.
            Dispatcher.getInstance().requestShutdown("MediaScanTask_WriteStatus::runRequest", "Unexpected exception.");
        }
        // Always returns 0, so the task is never queued again and goes to the control queue once.
        return 0;
    }
    
    @Override
    public final void onComplete() {
    }
}
