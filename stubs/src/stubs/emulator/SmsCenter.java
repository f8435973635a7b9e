/*
 * Stand-in for the phone's SMS reception on MicroEmulator, whose own sms:// is only a stub: the
 * emulator's side of the SMS network. It takes text messages from the stand-in server
 * (stubs.server) on a loopback TCP port, one connection per message:
 *   request:  "SMS <destination port> <sender> <destination number> <byte count>\n" + UTF-8 text
 *   answer:   "OK\n", or "NOPORT\n" when nothing listens on that port and no push registration
 *             holds it (the server then tries again later).
 * A message for a port that is push-registered but not open waits until the port is opened, and
 * meanwhile counts as input for PushRegistry.listConnections(true).
 */
package stubs.emulator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** The SMS ports of this emulator and the loopback receiver that feeds them. */
final class SmsCenter {

  /** Open server connections by port. */
  private static final Map<Integer, SmsConnection> OPEN = new HashMap<Integer, SmsConnection>();
  /** Messages for push-registered ports that are not open, by port. */
  private static final Map<Integer, LinkedList<SmsTextMessage>> WAITING =
      new HashMap<Integer, LinkedList<SmsTextMessage>>();
  private static ServerSocket listener;

  private SmsCenter() {
  }

  /** Opens the server connection on port; a connection already open there is closed. */
  static SmsConnection openServer(int port) {
    // An open connection on the same port is closed and replaced. A WMA implementation instead
    // refuses a second server connection on a port in use with an IOException.
    SmsConnection c = new SmsConnection(port);
    SmsConnection previous;
    synchronized (SmsCenter.class) {
      previous = OPEN.put(Integer.valueOf(port), c);
      LinkedList<SmsTextMessage> waiting = WAITING.remove(Integer.valueOf(port));
      if (waiting != null) {
        for (Iterator<SmsTextMessage> i = waiting.iterator(); i.hasNext();) {
          c.preload(i.next());
        }
      }
    }
    if (previous != null) {
      previous.close();
    }
    return c;
  }

  static synchronized void closed(SmsConnection c) {
    if (OPEN.get(Integer.valueOf(c.port)) == c) {
      OPEN.remove(Integer.valueOf(c.port));
    }
  }

  /** Closes every open connection (the MIDlet has ended). */
  static void closeAll() {
    List<SmsConnection> all;
    synchronized (SmsCenter.class) {
      all = new ArrayList<SmsConnection>(OPEN.values());
    }
    for (int i = 0; i < all.size(); i++) {
      all.get(i).close();
    }
  }

  /** True when a message waits on port, whether or not the port is open. */
  static synchronized boolean hasInput(int port) {
    SmsConnection c = OPEN.get(Integer.valueOf(port));
    LinkedList<SmsTextMessage> waiting = WAITING.get(Integer.valueOf(port));
    return c != null && c.hasInput() || waiting != null && !waiting.isEmpty();
  }

  /** A text message reaches port; false when nothing takes it. */
  static boolean deliver(int port, String from, String text) {
    SmsConnection c;
    synchronized (SmsCenter.class) {
      c = OPEN.get(Integer.valueOf(port));
      if (c == null) {
        if (!PushRegistryStandIn.instance().accepts(port)) {
          return false;
        }
        LinkedList<SmsTextMessage> waiting = WAITING.get(Integer.valueOf(port));
        if (waiting == null) {
          waiting = new LinkedList<SmsTextMessage>();
          WAITING.put(Integer.valueOf(port), waiting);
        }
        waiting.addLast(new SmsTextMessage(from, text, new Date()));
        return true;
      }
    }
    // Outside the lock: the listener is called from here. A connection closed meanwhile gives
    // its place up and the message goes the other way.
    if (c.arrive(from, text)) {
      return true;
    }
    closed(c);
    return deliver(port, from, text);
  }

  /** Starts (or moves) the loopback receiver to 127.0.0.1:tcpPort. */
  static synchronized void listen(int tcpPort) {
    if (listener != null) {
      if (listener.getLocalPort() == tcpPort) {
        return;
      }
      try {
        listener.close();
      } catch (IOException e) {
        // already closed
      }
      listener = null;
    }
    try {
      final ServerSocket socket = new ServerSocket(tcpPort, 16, InetAddress.getByName("127.0.0.1"));
      listener = socket;
      Thread t = new Thread("SMS stand-in receiver on 127.0.0.1:" + tcpPort) {
        public void run() {
          accept(socket);
        }
      };
      t.setDaemon(true);
      t.start();
    } catch (IOException e) {
      System.err.println("SMS stand-in: cannot listen on 127.0.0.1:" + tcpPort + ": " + e);
    }
  }

  private static void accept(ServerSocket socket) {
    while (!socket.isClosed()) {
      Socket s;
      try {
        s = socket.accept();
      } catch (IOException e) {
        return;
      }
      try {
        s.setSoTimeout(5000);
        InputStream in = s.getInputStream();
        String[] header = readLine(in).split(" ");
        String answer = "BAD";
        if (header.length == 5 && "SMS".equals(header[0])) {
          int port = Integer.parseInt(header[1]);
          byte[] payload = new byte[Integer.parseInt(header[4])];
          int read = 0;
          while (read < payload.length) {
            int n = in.read(payload, read, payload.length - read);
            if (n < 0) {
              throw new IOException("message cut short");
            }
            read += n;
          }
          String text = new String(payload, "UTF-8");
          String from = header[2].startsWith("sms://") ? header[2] : "sms://" + header[2];
          answer = deliver(port, from, text) ? "OK" : "NOPORT";
        }
        OutputStream out = s.getOutputStream();
        out.write((answer + "\n").getBytes("US-ASCII"));
        out.flush();
      } catch (IOException e) {
        System.err.println("SMS stand-in: " + e);
      } catch (RuntimeException e) {
        System.err.println("SMS stand-in: " + e);
      } finally {
        try {
          s.close();
        } catch (IOException e) {
          // nothing left to do
        }
      }
    }
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1 && c != '\n') {
      line.write(c);
    }
    return new String(line.toByteArray(), "US-ASCII").trim();
  }
}
