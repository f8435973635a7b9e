/*
 * When an upload ends, tells the controller and then sends a sync.
 */
package unnamed;

public final class UploadEndAction implements Task
{
    public final void runTask() {
        AppController.getInstance().notifyUploadMediaComplete();
        AuthContext.getInstance().sendSync();
    }
}
