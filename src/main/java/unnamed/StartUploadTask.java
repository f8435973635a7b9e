package unnamed;

public final class StartUploadTask extends OmsSystemTask
{
    private ObjectList destinations;
    /**
     * Stays 0 until execute runs; getTimeout waits for it.
     */
    private int timeout;
    
    public StartUploadTask(final ObjectList destinations) {
        // The list is kept, not copied, so changes made before execute are seen by startUpload.
        this.destinations = destinations;
    }
    
    @Override
    public final void execute() {
        // The timeout is whatever startUpload returns for the destinations.
        this.timeout = MediaUploader.getInstance().startUpload(this.destinations);
    }
    
    public final int getTimeout() {
        // Blocks until execute has stored the timeout, so the value is never read before it is set.
        this.awaitCompletion();
        return this.timeout;
    }
}
