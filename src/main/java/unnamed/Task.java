/*
 * Unit of work that a runner carries out by calling runTask.
 */
package unnamed;

public interface Task {

  void runTask();

}
