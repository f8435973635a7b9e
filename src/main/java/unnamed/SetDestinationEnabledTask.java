/*
 * Turns an enabled flag into a stored status for one destination. The flag is written through
 * AuthContext's dataStore, using the link or record fields the destination already holds.
 */
package unnamed;

/**
 * Responsible for enabling or disabling a destination.
 */
public final class SetDestinationEnabledTask extends OmsSystemTask {

    private StatusSource destination;
    private boolean enabled;

    /**
     * creates a new SetDestinationEnabledTask
     */
    public SetDestinationEnabledTask(StatusSource destination, boolean enabled) {
        this.destination = destination;
        this.enabled = enabled;
    }

    public final void execute() {
        // An enabled endpoint link becomes statusPaired and a disabled one statusUnpairing. Its
        // current status, link id and display name are passed along with the new value.
        if (destination instanceof EndpointLink) {
            EndpointLink endpoint = (EndpointLink) destination;

            AuthContext.getInstance().dataStore.updateLinkStatus(endpoint.status, endpoint.linkId, endpoint.tailData.displayName, 
                              (enabled ? EndpointLink.statusPaired : EndpointLink.statusUnpairing));
        } else if (destination instanceof EmailDomain) {
            // An email domain becomes STATE_VERIFIED when enabled and STATE_BLOCKED when disabled.
            // Its type, address and sort order are passed unchanged.
            EmailDomain domain = (EmailDomain) destination;

            AuthContext.getInstance().dataStore.updateRecordStatus(domain.domainState, domain.domainType, domain.email, 
                              (enabled ? EmailDomain.STATE_VERIFIED : EmailDomain.STATE_BLOCKED), 
                              domain.sortOrder);
        } else {
            // Any other kind of StatusSource, including null, cannot be mapped and fails here.
            throw new IllegalStateException(new StringBuffer().append("Unrecognized destination: ") //$NON-NLS-1$
                .append(destination.getLabel()).toString());
        }
    }

}
