package unnamed;

/**
 * Sets the controller's auto-save state; finish waits until the task completes.
 */
public final class AutosaveTask extends OmsSystemTask {
   private boolean enabled;

   public AutosaveTask(boolean enabled) {
      this.enabled = enabled;
   }

   public final void execute() {
      // The controller's static setter takes the value fixed at construction.
      AppController.setAutosave(this.enabled);
   }

   public final void finish() {
      this.awaitCompletion();
   }
}
