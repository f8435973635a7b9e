/*
 * Stand-in for the phone's SMS (JSR-120 javax.wireless.messaging) on MicroEmulator, whose own
 * sms:// is only a stub: the Generic Connection Framework entry for the "sms" scheme, so that
 * Connector.open("sms://:PORT") (server mode) and Connector.open("sms://+NUMBER:PORT") (client
 * mode) return working MessageConnections.
 */
package stubs.emulator;

import java.io.IOException;

import javax.microedition.io.Connection;

import org.microemu.microedition.io.ConnectorAdapter;

/** Opens stand-in SMS connections; registered for "sms" by StandInExtension. */
public final class SmsConnector extends ConnectorAdapter {

  public Connection open(String name, int mode, boolean timeouts) throws IOException {
    if (name == null || !name.startsWith("sms://")) {
      throw new IllegalArgumentException("not an sms:// URL: " + name);
    }
    String target = name.substring("sms://".length());
    int semicolon = target.indexOf(';');
    if (semicolon >= 0) {
      target = target.substring(0, semicolon);
    }
    int colon = target.lastIndexOf(':');
    String host = colon < 0 ? target : target.substring(0, colon);
    if (host.length() > 0) {
      return new SmsConnection(-1, name);
    }
    try {
      return SmsCenter.openServer(Integer.parseInt(target.substring(colon + 1)));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("no port in " + name);
    }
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
