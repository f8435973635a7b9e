/*
 * Runs an AuthContext flush as a task, and lets a caller wait for it.
 */
package unnamed;

public final class SendPhotosTask extends OmsSystemTask
{
    @Override
    public final void execute() {
        AuthContext.getInstance().flush();
    }
    
    public final void finish() {
        // Calls awaitCompletion on this task.
        this.awaitCompletion();
    }
}
