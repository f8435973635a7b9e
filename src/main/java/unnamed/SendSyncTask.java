package unnamed;

public final class SendSyncTask extends OmsSystemTask
{
    @Override
    public final void execute() {
        // When the controller is not ready, nothing is sent and the controller is told about it
        // instead.
        if (!AppController.getInstance().isReady()) {
            AppController.getInstance().onNotReady();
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
