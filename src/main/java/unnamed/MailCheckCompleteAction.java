package unnamed;

/**
 * Holds no state, so the same action may be queued any number of times.
 */
public final class MailCheckCompleteAction implements Task
{
    /**
     * Tells the controller that the mailbox list has arrived when the task queue runs this action.
     */
    public void runTask()
    {
    	AppController.getInstance().notifyMailCheckComplete();
    }
}
