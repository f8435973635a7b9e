package unnamed;

/**
 * Sets the controller's enabled flag; finish waits until the task completes.
 */
public final class BooleanTask extends OmsSystemTask {
   private boolean enabled;

   public BooleanTask(boolean enabled) {
      this.enabled = enabled;
   }

   public final void execute() {
      AppController.setEnabled(this.enabled);
   }

   public final void finish() {
      this.awaitCompletion();
   }
}
