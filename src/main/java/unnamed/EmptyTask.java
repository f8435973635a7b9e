package unnamed;

public final class EmptyTask implements Task
{
    /**
     * Both arguments are ignored.
     */
    public EmptyTask(final String s, final String s2) {
    }
    
    public final void runTask() {
        // Reports the requested shutdown to the controller.
        AppController.getInstance().notifyShutdown();
    }
}
