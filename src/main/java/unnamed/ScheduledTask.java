/*
 * Task whose execute call makes the AuthContext singleton send a sync.
 */
package unnamed;

public final class ScheduledTask extends OmsSystemTask {

    public final void execute() {
        final AuthContext asvc = AuthContext.getInstance();
        asvc.sendSync();
    }
} // class ScheduledTask
