/*
 * Stand-in for the phone's SMS (JSR-120 javax.wireless.messaging) on MicroEmulator, whose own
 * sms:// is only a stub: the Generic Connection Framework entry for the "sms" scheme, so that
 * Connector.open("sms://:PORT") (server mode, the only one the client opens) returns a working
 * MessageConnection.
 */
package stubs.emulator;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.microemu.microedition.io.ConnectorAdapter;

/** Opens stand-in SMS connections; registered for "sms" by StandInExtension. */
public final class SmsConnector extends ConnectorAdapter {

  public Connection open(String name, int mode, boolean timeouts) throws IOException {
    int port = serverPort(name);
    if (port < 0) {
      throw new IllegalArgumentException("not a server SMS URL sms://:PORT: " + name);
    }
    return SmsCenter.openServer(port);
  }

  /** The port of a server URL sms://:PORT, or -1. */
  static int serverPort(String url) {
    if (url == null || !url.startsWith("sms://:")) {
      return -1;
    }
    String port = url.substring("sms://:".length());
    int semicolon = port.indexOf(';');
    if (semicolon >= 0) {
      port = port.substring(0, semicolon);
    }
    try {
      return Integer.parseInt(port.trim());
    } catch (NumberFormatException e) {
      return -1;
    }
  }
}
