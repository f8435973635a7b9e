/*
 * Takes tasks for a queue to run.
 */
package unnamed;

public interface TaskHandler
{
    void handle(final Task task);
}
