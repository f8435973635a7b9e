package unnamed;

public final class AccountStatusAction implements Task
{
    public final void run2() {
        // Passes the account status on to the controller.
        AppController.getInstance().onAccountStatus();
    }
}
