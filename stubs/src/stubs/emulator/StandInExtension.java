/*
 * Stand-in extension for MicroEmulator 2.0.4, whose SMS (sms://) and push registry are only
 * stubs. Load it with
 *   java -cp CLASSPATH org.microemu.app.Main --usesystemclassloader --impl
 *       stubs.emulator.StandInExtension MIDLET_CLASS --propertiesjad FILE
 * or, in a test, call StandInExtension.install(...) before PushRegistry is first used. It
 *  - makes Connector.open("sms://:PORT") return a working MessageConnection (SmsConnector),
 *    fed by the stand-in server over 127.0.0.1 port standin.smsTcpPort (default 18081);
 *  - replaces the push registry (PushRegistryStandIn), kept in
 *    <emulator home>/push-registry.properties (the home is ~/.microemulator[/ID]);
 *  - closes the MIDlet's SMS connections when the MIDlet is destroyed.
 */
package stubs.emulator;

import java.io.File;
import java.util.Map;

import org.microemu.app.Config;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;

/** The extension loaded with --impl; also usable from tests through install(). */
public final class StandInExtension implements ImplementationInitialization {

  /** Default loopback port on which SMS from the stand-in server arrive. */
  public static final int DEFAULT_SMS_TCP_PORT = 18081;

  private static boolean registered;

  /** Called by MicroEmulator for --impl. */
  public void registerImplementation(Map parameters) {
    install();
  }

  public void notifyMIDletStart() {
  }

  public void notifyMIDletDestroyed() {
    SmsCenter.closeAll();
  }

  /**
   * Installs the extension with the push registry file in the emulator's home and the loopback
   * SMS port from the system property standin.smsTcpPort.
   */
  public static void install() {
    File home = Config.getConfigPath();
    if (home == null) {
      home = new File(System.getProperty("user.home"), ".microemulator");
    }
    install(new File(home, "push-registry.properties"),
        Integer.getInteger("standin.smsTcpPort", DEFAULT_SMS_TCP_PORT).intValue());
  }

  /**
   * Installs the extension with the given push registry file and loopback SMS port. Must run
   * before javax.microedition.io.PushRegistry is first used; calling it again switches the file
   * and the port (the registry object stays the same).
   */
  public static synchronized void install(File registryFile, int smsTcpPort) {
    PushRegistryStandIn.instance().use(registryFile);
    if (!registered) {
      ImplFactory.registerGCF("sms", new SmsConnector());
      ImplFactory.register(PushRegistryDelegate.class, PushRegistryStandIn.instance());
      registered = true;
    }
    SmsCenter.listen(smsTcpPort);
  }
}
