package unnamed;

public final class SendSyncTask extends OmsSystemTask
{
    @Override
    public final void execute() {
        // Before the endpoint is declared nothing is sent; the sync is requested again for after
        // registration.
        if (!AppController.getInstance().isAuthenticated()) {
            AppController.getInstance().requestSync();
            return;
        }
        final AppContext appContext = AppContext.getInstance();
        final AccountStatusRequest request = new AccountStatusRequest();
        PropertyManager.getInstance();
        // The account status request goes out before the sync, so the two are sent in that order.
        appContext.send(request, PropertyManager.getMobileControlUrl());
        AuthContext.getInstance().sendSync();
    }
}
