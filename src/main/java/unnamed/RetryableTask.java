package unnamed;

public abstract class RetryableTask implements Task
{
    private boolean enabled;
    private StateHandler successState;
    private StateHandler failureState;
    
    public RetryableTask(final StateHandler successState, final StateHandler failureState) {
        this.enabled = true;
        this.successState = null;
        this.failureState = null;
        this.successState = successState;
        this.failureState = failureState;
    }
    
    public final void start() {
        // Starting hands the task to the first handler, the same one that a result of 1 uses to
        // queue it again.
        this.successState.handle(this);
    }
    
    public final void runTask() {
        // After the work has been handed off, any later run calls onComplete instead of repeating
        // the work.
        if (!this.enabled) {
            this.onComplete();
            return;
        }
        // A result of 1 queues the task again; anything else hands it once to the second handler.
        switch (this.getNextState()) {
            case 0:
            default: {
                // The task is disabled before the second handler runs, so it is handed to that
                // handler only once.
                this.enabled = false;
                this.failureState.handle(this);
                return;
            }
            case 1: {
                this.successState.handle(this);
                return;
            }
        }
    }
    
    public abstract int getNextState();
    
    public abstract void onComplete();
}
