/*
 * Task that pauses the media uploader's network activity when executed.
 */
package unnamed;

public final class PauseNetworkTask extends OmsSystemTask {
   public final void execute() {
      MediaUploader.getInstance().pauseNetwork();
   }
}
