package unnamed;

public final class SessionResetAction implements Task
{
    /**
     * Tells the controller that the mailbox list has arrived when the task queue runs this action.
     */
    public void runTask()
    {
    	AppController.getInstance().notifyMailCheckComplete();
    }
}
