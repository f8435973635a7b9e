package unnamed;

/**
 * Queued task that passes the upload progress (processed, remaining) to the controller.
 */
public final class UploadProgressTask implements Task {

    private int processed = 0;
    private int remaining = 0;

    public UploadProgressTask(int processed, int remaining) {
        // The counts are copied now, so the controller gets them as they were when queued.
        this.processed = processed;
        this.remaining = remaining;
    }

    public final void runTask() {
        AppController.getInstance().notifyUploadMedia(processed, remaining);
    }
}
