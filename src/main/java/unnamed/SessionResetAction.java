package unnamed;

public final class SessionResetAction implements Task
{
    /**
     * Resets the session when the task queue runs this action.
     */
    public void run2()
    {
    	AppController.getInstance().resetSession();
    }
}
