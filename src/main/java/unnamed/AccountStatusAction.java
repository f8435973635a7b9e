package unnamed;

public final class AccountStatusAction implements Task
{
    public final void runTask() {
        // Tells the controller that a computer has proposed a link.
        AppController.getInstance().notifyProposedLink();
    }
}
