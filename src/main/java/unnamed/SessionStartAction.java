package unnamed;

public final class SessionStartAction implements Task
{
    /**
     * Starts a session when the task queue runs this action.
     */
    public void run2()
    {
        AppController.getInstance().startSession();
    }
}
