package unnamed;

public final class CountPendingTask extends OmsSystemTask
{
    private ObjectList list;
    private int count;
    
    public CountPendingTask(final ObjectList list) {
        this.list = list;
    }
    
    @Override
    public final void execute() {
        // The count is whatever startUpload returns for the list.
        this.count = MediaUploader.getInstance().startUpload(this.list);
    }
    
    public final int getCount() {
        // Blocks until execute has stored the count, so the value is never read before it is set.
        this.awaitCompletion();
        return this.count;
    }
}
