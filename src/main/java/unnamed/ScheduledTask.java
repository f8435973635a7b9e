package unnamed;

/**
 * Task that refreshes the shared AuthContext when run.
 */
public final class ScheduledTask extends Task {

    public final void execute() {
        final AuthContext asvc = AuthContext.getInstance();
        asvc.refresh();
    }
} // class ScheduledTask
