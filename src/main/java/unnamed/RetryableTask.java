package unnamed;

public abstract class RetryableTask implements Task
{
    private boolean enabled;
    private TaskHandler workQueue;
    private TaskHandler completionQueue;
    
    public RetryableTask(final TaskHandler workQueue, final TaskHandler completionQueue) {
        this.enabled = true;
        this.workQueue = workQueue;
        this.completionQueue = completionQueue;
    }
    
    public final void start() {
        // Starting hands the task to the first handler, the same one that a result of 1 uses to
        // queue it again.
        this.workQueue.handle(this);
    }
    
    public final void runTask() {
        // After the work has been handed off, any later run calls onComplete instead of repeating
        // the work.
        if (!this.enabled) {
            this.onComplete();
            return;
        }
        // A result of 1 queues the task again; anything else hands it once to the second handler.
        switch (this.runStep()) {
            case 0:
            default: {
                // The task is disabled before the second handler runs, so it is handed to that
                // handler only once.
                this.enabled = false;
                this.completionQueue.handle(this);
                return;
            }
            case 1: {
                this.workQueue.handle(this);
                return;
            }
        }
    }
    
    public abstract int runStep();
    
    public abstract void onComplete();
}
