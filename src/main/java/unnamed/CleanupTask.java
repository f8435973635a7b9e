package unnamed;

/**
 * Queued task that runs the controller's cleanup.
 */
public final class CleanupTask implements Task {

    public final void run2() {
        AppController.getInstance().cleanup();
    }
}
