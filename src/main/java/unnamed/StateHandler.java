package unnamed;

public interface StateHandler
{
    /**
     * Accepts a task for later or immediate running.
     */
    void handle(final Task task);
}
