/*
 * Stand-in for the SMS network between the service's server and the phone (not part of the phone
 * client). Text messages are handed to the MicroEmulator extension (stubs.emulator) over a
 * loopback TCP port, one connection per message:
 *   request:  "SMS <destination port> <sender> <destination number> <byte count>\n" + UTF-8 text
 *   answer:   "OK\n" when a connection or push registration on that port took it, else "NOPORT\n".
 * Like a message centre it keeps each message and tries again every second until it is taken.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Store-and-forward delivery of text messages to the emulator extension. */
final class SmsGateway implements Runnable {

  /** The address the messages come from (the service's short number). */
  static final String SENDER = "+15550001";

  private static final long RETRY_MILLIS = 1000;

  /** One text message on its way to a phone. */
  static final class Sms {
    final String number;
    final int port;
    final String text;
    final long queued = System.currentTimeMillis();
    long delivered;
    int attempts;
    String lastResult = "not tried";

    Sms(String number, int port, String text) {
      this.number = number;
      this.port = port;
      this.text = text;
    }

    @Override
    public String toString() {
      return "to " + number + ":" + port + " [" + (delivered != 0 ? "delivered"
          : "pending, " + attempts + " tries, " + lastResult) + "] " + text;
    }
  }

  private final int tcpPort;
  private final LinkedList<Sms> pending = new LinkedList<>();
  private final List<Sms> delivered = new ArrayList<>();
  private volatile boolean running;
  private Thread thread;

  SmsGateway(int tcpPort) {
    this.tcpPort = tcpPort;
  }

  synchronized void start() {
    running = true;
    thread = new Thread(this, "stand-in SMS gateway");
    thread.setDaemon(true);
    thread.start();
  }

  void stop() {
    running = false;
    synchronized (this) {
      notifyAll();
    }
    if (thread != null) {
      try {
        thread.join(3000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Queues a text message for the phone with this number, on its SMS port. */
  synchronized void send(String number, int port, String text) {
    pending.addLast(new Sms(number, port, text));
    StandInServer.log("SMS queued to " + number + ":" + port + ": " + text);
    notifyAll();
  }

  /** Waits until every queued message has been taken, at most timeoutMillis. */
  synchronized boolean awaitDelivered(long timeoutMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (!pending.isEmpty()) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) {
        return false;
      }
      wait(left);
    }
    return true;
  }

  synchronized List<Sms> snapshot() {
    List<Sms> all = new ArrayList<>(delivered);
    all.addAll(pending);
    return all;
  }

  @Override
  public void run() {
    while (running) {
      Sms sms;
      synchronized (this) {
        while (running && pending.isEmpty()) {
          try {
            wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        if (!running) {
          return;
        }
        sms = pending.getFirst();
      }
      String result = deliver(sms);
      synchronized (this) {
        sms.attempts++;
        if (!result.equals(sms.lastResult)) {
          StandInServer.log("SMS to " + sms.number + ":" + sms.port + ": " + result);
        }
        sms.lastResult = result;
        if ("OK".equals(result)) {
          sms.delivered = System.currentTimeMillis();
          pending.removeFirst();
          delivered.add(sms);
          notifyAll();
        } else {
          try {
            wait(RETRY_MILLIS);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    }
  }

  private String deliver(Sms sms) {
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress("127.0.0.1", tcpPort), 2000);
      s.setSoTimeout(5000);
      byte[] payload = sms.text.getBytes(StandardCharsets.UTF_8);
      OutputStream out = s.getOutputStream();
      out.write(("SMS " + sms.port + " " + SENDER + " " + sms.number.replace(' ', '_') + " "
          + payload.length + "\n").getBytes(StandardCharsets.US_ASCII));
      out.write(payload);
      out.flush();
      InputStream in = s.getInputStream();
      ByteArrayOutputStream line = new ByteArrayOutputStream();
      int c;
      while ((c = in.read()) != -1 && c != '\n') {
        line.write(c);
      }
      String answer = new String(line.toByteArray(), StandardCharsets.US_ASCII).trim();
      return answer.isEmpty() ? "no answer" : answer;
    } catch (IOException e) {
      return "no phone on 127.0.0.1:" + tcpPort + " (" + e.getMessage() + ")";
    }
  }
}
