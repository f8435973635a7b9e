package unnamed;

/**
 * Handles the authentication responses (signup3, endpoint declare) and the
 * synchronization of the endpoint links and domain settings.
 */
public final class AuthController {
    
    /** Signup3 handler.  Records the received properties and sends the endpoint declare request. */
	public static void onSignup3Response(AuthContext authContext, Signup3Response response)
    {
        // drop responses that arrive in the wrong state
        if (AuthenticationState.AWAITING_SIGNUP != PropertyManager.getInstance().getAuthenticationState())
        {
            // Only a response received while the authentication state is AWAITING_SIGNUP is
            // processed, so repeated responses are dropped after the state moves on.
            AuthManagerLog.info("AuthManager.OnSignup3ControlMsg:  Dropping extra signup response, incorrect state.");
            return; 
        } 
        
        // Record properties received from the server
        PropertyManager.getInstance().setPhoneNumber(response.phoneNumber);
		PropertyManager.getInstance().setEmailIndicator(response.emailIndicator);
        
        // The shared secret is sk followed by rk
        String combinedKeyHex = response.sk + response.rk;
        ByteUtil.fromHex(combinedKeyHex, authContext.authKey, 32);
        PropertyManager.getInstance().setSharedSecret(combinedKeyHex);
        
        sendAuthRequest(authContext);
    }
    
    /** Sends the endpoint declare request to the mobile control url. */
    public static void sendAuthRequest(AuthContext authContext) 
    {
    	// The state is set before the request is sent, so a second signup3 response arriving
    	// meanwhile is dropped by the check above.
    	PropertyManager.getInstance().setAuthenticationState(AuthenticationState.DECLARE_SENT);
        
    	AppContext appContext = AppContext.getInstance();
    	EndpointDeclareRequest endpointDeclare = new EndpointDeclareRequest(authContext.authKey);
    	appContext.send(endpointDeclare, PropertyManager.getInstance().getMobileControlUrl());
    }
    
	/** EndpointDeclare handler.
	 * On success stores the mobile id and email, starts the session and queues a {@link PendingActionsTask}.
	 * @param response
	 */
	public static void onEndpointDeclareResponse(EndpointDeclareResponse response)
    {
        // Any status other than 1 sends the authentication state back to DECLARE_REFUSED.
        if (1 == response.status)
        {
            PropertyManager.getInstance().setMobileId(response.id);
            PropertyManager.getInstance().setAuthenticationState(AuthenticationState.REGISTERED);
            
            if (PropertyManager.getInstance().getEmailIndicator()) {
            	if (null == response.email) {
                	AuthManagerLog.info("Email indicator in signup3 was true, but no email was present in the endpoint declare.  Defaulting to empty email.");
            		// "@" stands in for a missing email so that a non-null value is always stored.
            		PropertyManager.getInstance().setUserEmail("@");
            	} else {
            		AppController.getInstance().setAccountEmail(response.email);
            		PropertyManager.getInstance().setUserEmail(response.email);
            	}
            	// In either case the indicator is no longer needed.
            	PropertyManager.getInstance().setEmailIndicator(false);
            }
            
            AppContext.getInstance().startSession();

            Dispatcher.getInstance().controlQueue.enqueue(new PendingActionsTask());
        }
        else {
            PropertyManager.getInstance().setAuthenticationState(AuthenticationState.DECLARE_REFUSED);
        }
    }
    
    /** Requests the endpoint links from the server. */
    public static void sendStatusRequest() 
    {
    	AppContext appContext = AppContext.getInstance();
    	GetEndpointLinksRequest request = new GetEndpointLinksRequest();
    	appContext.send(request, PropertyManager.getInstance().getMobileControlUrl());
    }    
    
    /** GetEndpointLinks handler. */
	public static void processEndpointLinks(AuthContext authContext, EndpointLinksResponse endpointLinksResponse)
    {
        // Each link is removed from the response as it is handled, so the response list is empty
        // afterwards.
        LinkSet linkSet = new LinkSet();
        // Move the server's links into a new link set, moving proposed and paired links
        // on to the next status where the stored links allow it.
        while (false == endpointLinksResponse.endpointLinks.isEmpty())
        {
            EndpointLink link = (EndpointLink)endpointLinksResponse.endpointLinks.removeFirst();
            if (link.status.equals(EndpointLink.statusProposed))
            {
                // Accepted is tried before declined, and pairing before unpairing; the first
                // transition allowed by the stored links wins.
                if (authContext.dataStore.getLinkSet().tryTransition(EndpointLink.statusAccepted, link))
                {
                    link.status = EndpointLink.statusAccepted;
                }
                else if (authContext.dataStore.getLinkSet().tryTransition(EndpointLink.statusDeclined, link))
                {
                    link.status = EndpointLink.statusDeclined;
                }
                // otherwise, leave it in the proposed state
            }
            else if (link.status.equals(EndpointLink.statusPaired)) {
                if (authContext.dataStore.getLinkSet().tryTransition(EndpointLink.statusPairing, link))
                {
                    link.status = EndpointLink.statusPairing;
                }
                else if (authContext.dataStore.getLinkSet().tryTransition(EndpointLink.statusUnpairing, link))
                {
                    link.status = EndpointLink.statusUnpairing;
                }
            }
            linkSet.add(link);
        }
        // Sync with the existing linkSet and save...
        authContext.dataStore.applyUpdate(linkSet);
        LinkManager.scheduleAll(authContext);
        
        sendLinksIfReady(authContext);
        
        notifyPairedLinks(authContext);
    }
    
    /** Queues a {@link LinkageCompleteTask} and finishes the sync when the link manager reports active links. */
    public static void sendLinksIfReady(AuthContext authContext) 
    {
        if (LinkManager.hasActive(authContext)) {
            Dispatcher.getInstance().controlQueue.enqueue(new LinkageCompleteTask());
                
            authContext.flush();
        }        
    }
    
    /** Queues an {@link AccountStatusAction} when there are proposed links. */
    private static void notifyPairedLinks(AuthContext authContext) 
    {
    	// Check to see if there are any proposed links
        if (authContext.dataStore.getLinkSet().getLinksWithStatus(EndpointLink.statusProposed).isEmpty() == false)
        {
        	Dispatcher.getInstance().controlQueue.enqueue(new AccountStatusAction());
        }    	
    }
	
	// Applies the link and domain settings to the stored state.
    public static void applyLinkChanges(AuthContext authContext, SettingsUpdateHandler settingsUpdateHandler) 
    {
    	int i = 0;

    	for (i = 0; i < settingsUpdateHandler.links.size(); i++)
    	{
    		DomainLink settingsLink = (DomainLink)settingsUpdateHandler.links.elementAt(i);
        	EndpointLink dataLink = null;
        	Integer pairingType = null;  // the status the stored link currently has
    		
            // Only paired or unpairing links are updated.
            if ((dataLink = authContext.dataStore.getLinkSet().findLink(EndpointLink.statusPaired, settingsLink.head, settingsLink.tail)) != null) {
                pairingType = EndpointLink.statusPaired;
            }
            else if ((dataLink = authContext.dataStore.getLinkSet().findLink(EndpointLink.statusUnpairing, settingsLink.head, settingsLink.tail)) != null) {
                pairingType = EndpointLink.statusUnpairing;
            }
            else {
            	continue;
            }
    		        	
	        Integer nextState = null;
	        if (settingsLink.enabled) {
	        	nextState = EndpointLink.statusPaired;
	        } else {
	        	nextState = EndpointLink.statusUnpairing;
	        }
            // The stored status is passed as the expected current value, so updateLinkStatus saves
            // only when it reports a change.
            authContext.dataStore.updateLinkStatus(pairingType, dataLink.linkId, settingsLink.domainName, nextState);           
    	
    	}
    	
    	for (i = 0; i < settingsUpdateHandler.domains.size(); i++)
    	{
        	EmailDomain data = new EmailDomain();
    		DomainSetting setting = (DomainSetting)settingsUpdateHandler.domains.elementAt(i);
    		// Domain types are stored as decimal strings, for example 3 becomes "3".
    		String settingsType = new Integer(setting.domainType).toString();

    		Integer status = authContext.dataStore.getProfileState().findTypeOf(settingsType);
        	
        	Integer enabled = null;
        	if (setting.enabled) {
        		enabled = EmailDomain.STATE_VERIFIED;
        	} else {
        		enabled = EmailDomain.STATE_BLOCKED;
        	}

        	// STATE_NONE from findTypeOf means the type is not stored yet; any other value means
        	// an existing entry is updated.
        	if (status.equals(EmailDomain.STATE_NONE))
        	{
        		// Not stored yet, add a new entry
        		data.domainType = settingsType;
        		data.email = setting.address;
        		data.domainState = enabled;
        		data.friendlyText = setting.friendlyText;
        		data.sortOrder = setting.sortOrder;

        		authContext.dataStore.addRecord(data);
        	}
        	else // Already stored, update its state
        	{
        		authContext.dataStore.updateRecordStatus(status, settingsType, setting.address, enabled, setting.sortOrder);
        	}
        }  
        
        // Called only after both loops finish, so the handler sees the fully applied settings.
        LinkManager.registerHandler();
    }
    
    public static void fillLinkUpdates(AuthContext authContext, SendLinkMailRequest mailRequest, Integer statusType, boolean enabled) {
        ObjectList menuList = authContext.dataStore.getLinkSet().getLinksWithStatus(statusType);
        for (int i2 = 0; i2 < menuList.size(); i2++) 
        {
            EndpointLink dataLink = (EndpointLink)menuList.elementAt(i2);
            DomainLink domainLink = new DomainLink(dataLink.tailData.endpointType, enabled, dataLink.headData.endpointName, dataLink.tailData.endpointName, dataLink.tailData.displayName);
            mailRequest.links.addLast(domainLink);
        }
    }
    
    public static void fillInfoUpdates(AuthContext authContext, SendLinkMailRequest mailRequest, Integer statusType, boolean enabled) {
        ObjectList menuList = authContext.dataStore.getProfileState().getQueue(statusType);     
        for (int i2 = 0; i2 < menuList.size(); i2++) 
	    {
            EmailDomain data = (EmailDomain)menuList.elementAt(i2);
            // domainType must hold a decimal integer string, or parseInt throws
            // NumberFormatException.
            DomainSetting domainSetting = new DomainSetting(Integer.parseInt(data.domainType), enabled, data.email);
            mailRequest.emails.addLast(domainSetting);
        }
    }
    
}
