package unnamed;

/**
 * Queued task that passes the upload progress (processed, remaining) to the controller.
 */
public final class PairTask implements Task {

    private int first = 0;
    private int second = 0;

    public PairTask(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final void runTask() {
        AppController.getInstance().notifyUploadMedia(first, second);
    }
}
