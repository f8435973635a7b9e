package unnamed;

/**
 * Queued task that tells the controller a computer link is active.
 */
public final class LinkageCompleteTask implements Task {

    public final void runTask() {
        // Carries no data; every instance makes this same call.
        AppController.getInstance().notifyLinkageComplete();
    }
}
