package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Random;

/**
 * Owns the exchange with the server: the endpoints of this phone and of the server, the requests
 * that go out one at a time, and the receivers of HTTP responses and text messages.
 * <p>
 * Every request is queued as a QueuedRequest, wrapped and signed with the shared key and posted
 * on the network queue; the next one goes when the response that names its type has been handled.
 * The queue and its state are only touched on the control queue.
 */
public final class AppContext implements ResponseHandler {

    /** Endpoint type of a phone, the type of the head of the phone's links. */
    private static final int PHONE_ENDPOINT_TYPE = 1;

    /** Endpoint type written for the server. */
    private static final int SERVER_ENDPOINT_TYPE = 0;

    /**
     * Lazily created without locking, so only the first caller builds the instance.
     */
    private static AppContext instance = null;

    /** This phone (first) and the server (second). */
    private ItemPair sessionInfo = null;

    /** Parses HTTP responses and text messages and hands them to the control queue. */
    private IncomingMessageProcessor incomingProcessor = null;

    private SmsProcessor smsProcessor = null;

    /** Requests not yet answered, oldest first; the first one is the one on the wire. */
    private ObjectList entries = new ObjectList();

    /**
     * Only transmit leaves ready, and only when something is queued, so at most one request is on
     * the wire.
     */
    private SyncState state = SyncState.ready;

    /** The pending resend, or null. */
    private RepeatingTimerTask retryTimer = null;

    /** Resends the first request when the retry timer fires. */
    private TimerCallback retryCallback = new TimerCallback() {
        public void onTimer() {
            onRetryTimer();
        }
    };

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }

        return instance;
    }

    /**
     * Builds the endpoints, the processor for incoming messages and the receiver on the stored SMS
     * port, and reports whether the SMS port could be opened.
     */
    public static void initialize() {
        AppContext context = getInstance();

        context.buildSession();
        context.incomingProcessor = new IncomingMessageProcessor(Dispatcher.getInstance().controlQueue);
        // Each call starts from ready, whatever state an earlier session left behind.
        context.state = SyncState.ready;

        try {
            context.smsProcessor = new SmsProcessor(PropertyManager.getInstance().getSmsPortNumber(), context.incomingProcessor);
            AppController.getInstance().setSmsLink(true);
        } catch (Exception ex) {
            // No SMS support, no permission or the port taken: the link is reported down.
            ControlMsgManagerLog.logException("AppContext.initialize: cannot open the SMS port", ex);
            AppController.getInstance().setSmsLink(false);
        }
    }

    /**
     * Returns this phone's endpoint (first) and the server's (second).
     */
    public final ItemPair getSessionInfo() {
        return sessionInfo;
    }

    /**
     * This phone is named by the mobile id that the server gave it once it is declared, and by its
     * phone number until then.
     */
    private void buildSession() {
        String name = PropertyManager.getInstance().getMobileId();
        // An empty mobile id counts as none. A missing phone number gives an empty name.
        if (name == null || name.length() == 0) {
            name = PropertyManager.getInstance().getPhoneNumber();
        }
        if (name == null) {
            name = "";
        }

        sessionInfo = new ItemPair(new Endpoint(PHONE_ENDPOINT_TYPE, name, ""),
                                   new Endpoint(SERVER_ENDPOINT_TYPE, "", ""));
    }

    /**
     * Called once the endpoint is declared: names this phone by its new identity, also in the
     * requests that are already written.
     */
    public final void startSession() {
        buildSession();

        // The entries list belongs to the control queue, so this method must run there.
        Enumeration en = entries.elements();
        while (en.hasMoreElements()) {
            ((QueuedRequest)en.nextElement()).reset();
        }
    }

    /**
     * Queues a request for the url; requests are sent in the order they are queued, from any
     * thread.
     */
    public final void send(XmlMessage message, String url) {
        // The entry is built on the caller's thread; the list itself is changed only inside the
        // task.
        final QueuedRequest entry = new QueuedRequest(message, url);

        Dispatcher.getInstance().controlQueue.handle(new Task() {
            public void runTask() {
                entries.addLast(entry);
                // In any other state the new entry waits its turn; transmit takes it up once the
                // entries before it are answered or dropped.
                if (state == SyncState.ready) {
                    transmit();
                }
            }
        });
    }

    /**
     * Posts the first queued request, or becomes ready when none is left.
     */
    private void transmit() {
        if (entries.isEmpty()) {
            state = SyncState.ready;
            return;
        }
        state = SyncState.sending;

        final QueuedRequest entry = (QueuedRequest)entries.getFirst();
        // The request is written again on every send, retries included, with the shared key array
        // as it stands now.
        entry.write(null, AuthContext.getInstance().authKey);

        byte[] body;
        try {
            body = entry.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            ControlMsgManagerLog.logException("AppContext.transmit: failed to encode, exception: ", uee);
            throw new RuntimeException("AppContext.transmit: failed to encode, exception: " + uee.getMessage());
        }

        state = SyncState.waitNetResponse;

        Dispatcher dispatcher = Dispatcher.getInstance();
        // The outcome is handed to the control queue before the sender itself, so it is known
        // there before the response is parsed.
        new HttpSender(entry.path, body, incomingProcessor, new SendListener() {
            public void onSendComplete(final ErrorCode errorCode) {
                Dispatcher.getInstance().controlQueue.handle(new Task() {
                    public void runTask() {
                        onSendResult(entry, errorCode);
                    }
                });
            }
        }, dispatcher.networkQueue, dispatcher.controlQueue);

        // This counts the attempt, e.g. 1 for the first post and 3 after two retries.
        AppController.getInstance().notifyNetworkSend(entry.retries + 1);
    }

    /**
     * After a post: waits for the answer, or retries after the retry delay, or drops the request
     * when no retry is allowed.
     */
    private void onSendResult(QueuedRequest entry, ErrorCode errorCode) {
        // The outcome of a request that has since been completed or dropped is ignored.
        if (entries.isEmpty() || entries.getFirst() != entry) {
            return;
        }

        // The request stays first until a response of its kind reaches onResponseReceived.
        if (errorCode == ErrorCode.noError) {
            state = SyncState.waitForServer;
            AppController.getInstance().setNetworkLink(true);
            return;
        }

        state = SyncState.waitNetAvailable;
        AppController.getInstance().setNetworkLink(false);

        // The try is counted before the check, so shouldStop sees the attempt that just failed.
        entry.incrementRetries();
        if (entry.shouldStop()) {
            ControlMsgManagerLog.warning(new StringBuffer().append("AppContext: request dropped after ").append(entry.retries).append(" tries: ").append(entry.getKind()).toString());
            // The next request goes out at once, or the state becomes ready when none is left.
            entries.removeFirst();
            transmit();
        } else {
            scheduleRetry(QueuedRequest.getRetryDelay());
        }
    }

    /**
     * Called for every response handled: completes the first request when the response answers
     * it, and sends the next.
     */
    public final void onResponseReceived(ElementConstants requestType) {
        // Completion counts only after a successful post; responses in any other state leave the
        // queue untouched.
        if (state != SyncState.waitForServer || entries.isEmpty()) {
            return;
        }

        QueuedRequest entry = (QueuedRequest)entries.getFirst();
        // A response of another type, for example one the server sends unasked, leaves the request
        // waiting.
        if (entry.getKind() != requestType) {
            return;
        }

        entry.finish();
        entries.removeFirst();
        // This drops any resend that a RetryData response scheduled for this request.
        cancelRetry();
        transmit();
    }

    /**
     * The server is busy: sends the request it was answering again after a delay between the
     * minimum and maximum that it names.
     */
    public final void handleResponse(ResponseControlMsg response) {
        if (!(response instanceof RetryDataResponse)) {
            return;
        }
        if (state != SyncState.waitForServer || entries.isEmpty()) {
            return;
        }

        RetryDataResponse retryData = (RetryDataResponse)response;
        // Example: a minimum of 10 and a maximum of 30 add nextInt(21), i.e. 0 to 20, which gives
        // 10 to 30 seconds inclusive. A maximum at or below the minimum gives the minimum.
        int seconds = retryData.delaySecondsMin;
        if (retryData.delaySecondsMax > seconds) {
            seconds += new Random().nextInt(retryData.delaySecondsMax - seconds + 1);
        }

        // The state stays waitForServer, so a matching response that comes first still completes
        // the request and cancels this timer.
        scheduleRetry(ByteUtil.secondsToMillis(seconds));
    }

    private void scheduleRetry(int delay) {
        // At most one resend is pending at a time.
        cancelRetry();
        retryTimer = new RepeatingTimerTask(retryCallback, delay, false);
    }

    private void cancelRetry() {
        if (retryTimer != null) {
            retryTimer.stopTimer();
            retryTimer = null;
        }
    }

    /**
     * Runs on the control queue; a timer cancelled after it fired is ignored.
     */
    private void onRetryTimer() {
        if (retryTimer == null) {
            return;
        }
        cancelRetry();
        transmit();
    }
}
