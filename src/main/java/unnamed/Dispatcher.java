package unnamed;

import java.util.Hashtable;

/**
 * Owns the control, storage and network task queues and routes server responses to their handlers.
 */
public final class Dispatcher {

    /**
     * Lazily created without locking, so only the first caller builds the instance.
     */
    private static Dispatcher instance = null;

    public final TaskQueue controlQueue;
    public final TaskQueue storageQueue;
    public final TaskQueue networkQueue;

    /**
     * 0 while running; it becomes 1 at the first shutdown request and is not set back here.
     */
    private int shutdownState;
    private Hashtable handlers;

    /**
     * Returns the old state and sets the new one as a single synchronized step.
     */
    private synchronized int exchangeShutdownState(int newState) {
        int currentState = shutdownState;
        shutdownState = newState;
        return currentState;
    }

    private Dispatcher() {
        controlQueue = new TaskQueue();
        storageQueue = new TaskQueue();
        networkQueue = new TaskQueue();
        shutdownState = 0;
        // The handler table is built on the first response.
        handlers = null;
    }

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }

        return instance;
    }

    public static AppController getController() {
        return AppController.getInstance();
    }

    public final synchronized void requestShutdown(String eventName, String errorMessage) {
        // Only the first request enqueues the shutdown task; later requests return without
        // logging. The state is never reset here.
        if (exchangeShutdownState(1) == 1) return;

        OmsLog.info(new StringBuffer().append("Shutdown requested: ").append(eventName).append(" : ").append(errorMessage).toString());

        controlQueue.enqueue(new ShutdownTask(eventName, errorMessage));
    }

    public final void requestUnknownShutdown() {
        requestShutdown("Unknown", "Unknown");
    }

    public final boolean isOnControlQueue() {
        // True when called on the control queue's own thread.
        return controlQueue.isCurrentThread();
    }

    /**
     * Several element types share one singleton handler. Each handler must implement
     * ResponseHandler, or the cast in onServerResponse fails.
     */
    private void registerHandlers() {
        // Registering creates any of these singletons that do not exist yet.
        handlers = new Hashtable();

        handlers.put(ElementConstants.SIGNUP3, AuthContext.getInstance());
        handlers.put(ElementConstants.ENDPOINT_DECLARE_RESPONSE, AuthContext.getInstance());
        handlers.put(ElementConstants.EXT_LINK_MY_ENDPOINT_RESPONSE, AuthContext.getInstance());
        handlers.put(ElementConstants.GET_ENDPOINT_LINKS_RESPONSE, AuthContext.getInstance());
        handlers.put(ElementConstants.LINK_STATE_ALERT, AuthContext.getInstance());
        handlers.put(ElementConstants.SETTINGS_UPDATE, AuthContext.getInstance());
        handlers.put(ElementConstants.SEND_LINK_MAIL_RESPONSE, AuthContext.getInstance());
        handlers.put(ElementConstants.CHECK_MAIL, MessageDispatcher.getInstance());
        handlers.put(ElementConstants.MAILBOX_LIST_ITEMS_RESPONSE, MessageDispatcher.getInstance());
        handlers.put(ElementConstants.MAILBOX_ITEM, MessageDispatcher.getInstance());
        handlers.put(ElementConstants.MAILBOX_DEL_ITEM_RESPONSE, MessageDispatcher.getInstance());
        // AppContext acts only on RetryDataResponse and ignores other messages.
        handlers.put(ElementConstants.RETRY_DATA, AppContext.getInstance());
        handlers.put(ElementConstants.INSTALL_ALERT_RESPONSE, AppController.getInstance());
        handlers.put(ElementConstants.ACCOUNT_STATUS, AppController.getInstance());
        handlers.put(ElementConstants.BEGIN_MEDIA_UPLOAD_RESPONSE, MediaUploader.getInstance());
        handlers.put(ElementConstants.MEDIA_UPLOAD_STATUS_RESPONSE, MediaUploader.getInstance());
        handlers.put(ElementConstants.FORWARD_MEDIA_RESPONSE, MediaUploader.getInstance());
    }

    public final void onServerResponse(ResponseControlMsg msg) {
        // Handlers are registered lazily on the first response
        if (null == handlers) {
            registerHandlers();

            // The signup and check-mail flags are set only from the very first response received;
            // later responses never change them.
            AppController.getInstance().setSignupComplete(msg instanceof Signup3Response);

            if (msg instanceof CheckMailResponse) {
                CheckMailResponse checkMailResponse = (CheckMailResponse)msg;

                // Status 1 counts as success; any other status counts as failure.
                AppController.getInstance().setCheckMailStatus(checkMailResponse.r == 1);
            }
        }

        // Lookup uses the element type of the message as the table key.
        if (!handlers.containsKey(msg.kind)) {
            // An unregistered type is logged and dropped, but the request is still marked as
            // answered below.
            OmsLog.error("OnServerResponse recieved an incoming message for which no handler was registered.", null);
        } else {
            (((ResponseHandler)handlers.get(msg.kind))).handleResponse(msg);
        }

        // Runs for every response, so the request id is completed even when no handler exists.
        AppContext.getInstance().onResponseReceived(msg.answeredKind);
    }
}
