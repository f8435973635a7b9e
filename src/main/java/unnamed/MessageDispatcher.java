/*
 * The single handler for incoming control responses. It sends each type it knows to its action.
 * Check-mail queues a media check. A mailbox item is deleted through a delete request. A mailbox
 * list queues the end of the mail check. It also sends the mailbox-list request at startup and
 * wakes any thread waiting on the instance when a delivery is reported.
 */
package unnamed;

public final class MessageDispatcher implements ResponseHandler, DeliveryListener
{
    private static MessageDispatcher instance;
    private String pendingId;
    
    private MessageDispatcher() {
        this.pendingId = null;
    }
    
    /**
     * Lazily creates the one instance on first call.
     */
    public static MessageDispatcher getInstance() {
        if (null == MessageDispatcher.instance) {
            MessageDispatcher.instance = new MessageDispatcher();
        }
        return MessageDispatcher.instance;
    }
    
    /**
     * Response types other than these three are ignored.
     */
    public final void handleResponse(final ResponseControlMsg responseControlMsg) {
        if (responseControlMsg instanceof CheckMailResponse) {
            handleCheckMail();
        }
        else if (responseControlMsg instanceof MailboxItemResponse) {
            handleMailboxItem((MailboxItemResponse)responseControlMsg);
        }
        else if (responseControlMsg instanceof MailboxListItemsResponse) {
            handleMailboxList();
        }
    }
    
    private static void handleCheckMail() {
        AppController.getInstance().enqueueMediaCheck();
    }
    
    private static void handleMailboxItem(final MailboxItemResponse mailboxItemResponse) {
        final AppContext appContext = AppContext.getInstance();
        // Once an item's response is received, a delete request for the same id is sent to the
        // mobile control URL.
        final MailboxDelItemRequest mailboxDelItemRequest = new MailboxDelItemRequest(mailboxItemResponse.id);
        appContext.send(mailboxDelItemRequest, PropertyManager.getMobileControlUrl());
    }
    
    private static void handleMailboxList() {
        // Receiving the mailbox list queues the end of the mail check on the control queue.
        Dispatcher.getInstance().controlQueue.handle(new MailCheckCompleteAction());
    }
    
    public static void sendStartup() {
        final AppContext appContext = AppContext.getInstance();
        final MailboxListRequest mailboxListRequest = new MailboxListRequest();
        appContext.send(mailboxListRequest, PropertyManager.getMobileControlUrl());
    }
    
    @Override
    public final void onDelivered(final String s) {
        // The result of indexOf is thrown away; with no pending id there is nothing to look for.
        if (this.pendingId != null) {
            s.indexOf(this.pendingId);
        }
        // Clearing pendingId and calling notifyAll happen under the instance lock, so any thread
        // in wait on this instance wakes and sees null.
        synchronized (this) {
            this.pendingId = null;
            this.notifyAll();
        }
    }
}
