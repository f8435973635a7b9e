/*
 * Gets the auth token from AuthContext as a task and hands it to a caller that waits for the task.
 */
package unnamed;

public final class AuthTokenCache extends OmsSystemTask
{
    private String cachedValue;
    
    @Override
    public final void execute() {
        this.cachedValue = AuthContext.getInstance().getAuthToken();
    }
    
    /**
     * Calls awaitCompletion before reading the field that execute fills in.
     */
    public final String getCachedValue() {
        this.awaitCompletion();
        return this.cachedValue;
    }
}
