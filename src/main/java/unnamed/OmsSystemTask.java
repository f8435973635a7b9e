package unnamed;

/**
 * A task that runs its work and lets other threads wait until it has completed.
 */
public abstract class OmsSystemTask implements Task {

  public boolean done = false;

  public abstract void execute();

  /**
   * The flag is set and waiters are woken once execute has returned or thrown.
   */
  public final void runTask() {
    try {
      execute();
    } finally {
      synchronized (this) {
        done = true;
        this.notifyAll();
      }
    }
  }

  public final void awaitCompletion() {
    synchronized (this) {
      // A single wait with no loop; an interrupt or spurious wakeup returns before completion.
      if (!done) {
        try {
          this.wait();
        } catch (InterruptedException e) {
          OmsLogger.logInfo(
              "OmsSystemTask: Interrupted waiting for foreground work to complete.");
        }
      }
    }
  }

}
