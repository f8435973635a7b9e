/*
 * Task that wraps its message in an install alert request and sends it through the app context to
 * the mobile control URL.
 */
package unnamed;

public final class SendMessageTask extends OmsSystemTask {
   private String message = null;

   public SendMessageTask(String message) {
      this.message = message;
   }

   public final void execute() {
      InstallAlertRequest request = new InstallAlertRequest(this.message);
      AppContext context = AppContext.getInstance();
      context.send(request, PropertyManager.getMobileControlUrl());
   }
}
