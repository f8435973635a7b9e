package unnamed;

/**
 * Sets the controller's auto-save state; finish waits until the task completes.
 */
public final class BooleanTask extends OmsSystemTask {
   private boolean enabled;

   public BooleanTask(boolean enabled) {
      this.enabled = enabled;
   }

   public final void execute() {
      AppController.setAutosaveStatic(this.enabled);
   }

   public final void finish() {
      this.awaitCompletion();
   }
}
