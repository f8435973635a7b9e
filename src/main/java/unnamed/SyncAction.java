/*
 * A task that asks the AppController singleton to queue a sync.
 */
package unnamed;

public final class SyncAction implements Task {

    public final void runTask() {
        AppController.getInstance().enqueueSync();
    }

}
