package unnamed;

/**
 * Holds the authentication state of the phone: the shared key and the stored links and email
 * destinations. Receives the signup, endpoint and link responses and hands each to the
 * {@link AuthController} or {@link LinkManager} method for it.
 * <p>
 * Changed on the dispatcher's control queue only: callers on other threads enqueue a task there.
 */
public final class AuthContext implements ResponseHandler {

    /**
     * Lazily created without locking, so only the first caller builds the instance.
     */
    private static AuthContext instance = null;

    /**
     * The 32-byte shared key. The array is filled in place, so every holder of it sees a new key
     * as soon as signup3 has been handled.
     */
    public final byte[] authKey = new byte[32];

    /**
     * The stored links and email destinations.
     */
    public AuthDataStore dataStore = null;

    /**
     * Opens the stored state and loads the key stored by an earlier signup, if any.
     */
    private AuthContext() {
        this.dataStore = new AuthDataStore();
        // The key is filled into the existing array, so holders of authKey keep the same
        // reference.
        ByteUtil.fromHex(PropertyManager.getInstance().getSharedSecret(), this.authKey, 32);
    }

    public static AuthContext getInstance() {
        if (null == AuthContext.instance) {
            AuthContext.instance = new AuthContext();
        }
        return AuthContext.instance;
    }

    /**
     * Hands each authentication response to its handler.
     *
     * @param response the response
     */
    public final void handleResponse(final ResponseControlMsg response) {
        if (response instanceof Signup3Response) {
            AuthController.onSignup3Response(this, (Signup3Response)response);
        }
        else if (response instanceof EndpointDeclareResponse) {
            AuthController.onEndpointDeclareResponse((EndpointDeclareResponse)response);
        }
        else if (response instanceof EndpointLinksResponse) {
            AuthController.processEndpointLinks(this, (EndpointLinksResponse)response);
        }
        else if (response instanceof SettingsUpdateHandler) {
            AuthController.applyLinkChanges(this, (SettingsUpdateHandler)response);
        }
        else if (response instanceof LinkStateAlert) {
            // The alert carries no link data, so the links are fetched again.
            AuthController.sendStatusRequest();
        }
        else if (response instanceof ExtLinkMyEndpointResponse || response instanceof SendLinkMailResponse) {
            // These answers keep no result; a link answer still pending is sent again on the next
            // sync.
        }
        else {
            AuthManagerLog.info("AuthContext.handleResponse: Unknown message.");
        }
    }

    /**
     * Returns true once the endpoint declare has been accepted.
     */
    public final boolean isAuthenticated() {
        return AuthenticationState.REGISTERED == PropertyManager.getInstance().getAuthenticationState();
    }

    /**
     * Returns true while a computer is paired.
     */
    public final boolean isLinked() {
        return LinkManager.hasActive(this);
    }

    /**
     * Returns true once the server has given this phone its id.
     */
    public final boolean isRegistered() {
        // An empty id counts as not registered.
        return PropertyManager.getInstance().getMobileId().length() > 0;
    }

    /**
     * Answers the first proposed link with yes: new photos are sent to that computer.
     */
    public final void enableAutosave() {
        LinkManager.sendFirstLink(this, true);
    }

    /**
     * Answers the first proposed link with no.
     */
    public final void disableAutosave() {
        LinkManager.sendFirstLink(this, false);
    }

    /**
     * Returns the id the server gave this phone in the endpoint declare.
     */
    public final String getAuthToken() {
        return PropertyManager.getInstance().getMobileId();
    }

    /**
     * Returns a new list of every link, status by status.
     */
    public final ObjectList getLinks() {
        ObjectList links = new ObjectList();
        // This relies on the statuses being consecutive ints from statusNone to statusDeclined; a
        // status outside that range is not listed.
        for (int i = EndpointLink.statusNone.intValue(); i <= EndpointLink.statusDeclined.intValue(); ++i) {
            LinkManager.collectLinks(this, new Integer(i), links);
        }
        return links;
    }

    /**
     * Returns a new list of every email destination, in sort order.
     */
    public final ObjectList getEmailDestinations() {
        ObjectList domains = new ObjectList();
        // The order of these calls gives the order of the list: pending, then verified, then
        // blocked.
        LinkManager.collectMedia(this, EmailDomain.STATE_PENDING, domains);
        LinkManager.collectMedia(this, EmailDomain.STATE_VERIFIED, domains);
        LinkManager.collectMedia(this, EmailDomain.STATE_BLOCKED, domains);
        return domains;
    }

    /**
     * Returns a new list of the links with the given status.
     */
    public final ObjectList getLinksByStatus(final Integer status) {
        ObjectList links = new ObjectList();
        LinkManager.collectLinks(this, status, links);
        return links;
    }

    /**
     * Returns a new list of the email destinations with the given state, in sort order.
     */
    public final ObjectList getDomainsByState(final Integer state) {
        ObjectList domains = new ObjectList();
        LinkManager.collectMedia(this, state, domains);
        return domains;
    }

    /**
     * Sends the destination settings to the paired computer: each paired link and verified
     * email destination as enabled, each disabled one as not enabled. Nothing is sent while no
     * computer is paired.
     */
    public final void flush() {
        // A paired computer is used first, and one that is being unpaired otherwise.
        EndpointLink computer = this.dataStore.getLinkSet().getLink(EndpointLink.statusPaired.intValue());
        if (null == computer) {
            computer = this.dataStore.getLinkSet().getLink(EndpointLink.statusUnpairing.intValue());
        }
        if (null == computer) {
            return;
        }

        SendLinkMailRequest request = new SendLinkMailRequest(true, computer.tailData);
        AuthController.fillLinkUpdates(this, request, EndpointLink.statusPaired, true);
        AuthController.fillLinkUpdates(this, request, EndpointLink.statusUnpairing, false);
        AuthController.fillInfoUpdates(this, request, EmailDomain.STATE_VERIFIED, true);
        AuthController.fillInfoUpdates(this, request, EmailDomain.STATE_BLOCKED, false);
        // send queues the request from any thread; it goes out after the ones already queued.
        AppContext.getInstance().send(request, PropertyManager.getMobileControlUrl());
    }

    /**
     * Sends the queued link answers, then fetches the links from the server.
     */
    public final void sendSync() {
        // The answers are queued first, so the status request is sent after them because requests
        // leave in queue order.
        LinkManager.scheduleAll(this);
        AuthController.sendStatusRequest();
    }
}
