package unnamed;

public final class EmptyTask implements Task
{
    /**
     * Both arguments are ignored.
     */
    public EmptyTask(final String s, final String s2) {
    }
    
    public final void run2() {
        // Reports that the result was empty.
        AppController.getInstance().onEmptyResult();
    }
}
