/*
 * Runs as a task that rewrites stored records for the email-account destinations under the given
 * domain. A pending account is stored as verified, and any other state is stored again unchanged.
 */
package unnamed;

public final class RetryEmailDestsTask extends OmsSystemTask
{
    private String domain;
    
    public RetryEmailDestsTask(final String domain) {
        this.domain = domain;
    }
    
    @Override
    public final void execute() {
        final ObjectList domains = AuthContext.getInstance().getEmailDestinations();
        for (int i = 0; i < domains.size(); ++i) {
            final EmailDomain emailDomain = (EmailDomain)domains.elementAt(i);
            // Only entries of type "3" are handled, the same test as EmailDomain.isEmailAccount.
            // Other types are left untouched.
            if (0 == emailDomain.domainType.compareTo("3")) {
                if (emailDomain.domainState.equals(EmailDomain.STATE_PENDING)) {
                    AuthContext.getInstance().dataStore.updateRecordStatus(emailDomain.domainState, emailDomain.domainType, this.domain, EmailDomain.STATE_VERIFIED, emailDomain.sortOrder);
                }
                else {
                    AuthContext.getInstance().dataStore.updateRecordStatus(emailDomain.domainState, emailDomain.domainType, this.domain, emailDomain.domainState, emailDomain.sortOrder);
                }
            }
        }
    }
}
