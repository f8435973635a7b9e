package unnamed;

/**
 * Queued task that tells the controller the destinations were changed by a settings update.
 */
public final class DestinationChangeTask implements Task {

    /**
     * The controller is looked up when the task runs, not when it is built.
     */
    public final void runTask() {
        AppController.getInstance().notifyDestinationChange();
    }
}
