package unnamed;

/**
 * Has no guard, so each queued instance notifies the controller again.
 */
public final class ShutdownTask implements Task
{
    /**
     * Both arguments are ignored.
     */
    public ShutdownTask(final String eventName, final String errorMessage) {
    }
    
    public final void runTask() {
        // Reports the requested shutdown to the controller.
        AppController.getInstance().notifyShutdown();
    }
}
