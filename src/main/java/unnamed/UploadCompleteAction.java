package unnamed;

/**
 * Holds no state; the controller is looked up only when the action runs.
 */
public final class UploadCompleteAction implements Task
{
    /**
     * Tells the controller that the upload queue is empty when the task queue runs this action.
     */
    public void runTask()
    {
        AppController.getInstance().notifyUploadMediaComplete();
    }
}
