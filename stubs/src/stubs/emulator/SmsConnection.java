/*
 * Stand-in for the phone's SMS (JSR-120 javax.wireless.messaging) on MicroEmulator, whose own
 * sms:// is only a stub: a MessageConnection. In server mode (sms://:PORT) text messages that
 * reach the port wait for receive() and are announced to the MessageListener; in client mode
 * (sms://+NUMBER:PORT) send() hands the message to a receiver on that port in this emulator.
 */
package stubs.emulator;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.LinkedList;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/** A server or client SMS connection of the stand-in. */
final class SmsConnection implements MessageConnection {

  /** The port of a server connection; -1 for a client connection. */
  final int port;
  /** The destination of a client connection; null for a server connection. */
  private final String address;
  private final LinkedList<Message> inbox = new LinkedList<Message>();
  private MessageListener listener;
  private boolean closed;

  SmsConnection(int port, String address) {
    this.port = port;
    this.address = address;
  }

  public Message newMessage(String type) {
    return newMessage(type, address);
  }

  public Message newMessage(String type, String destination) {
    if (TEXT_MESSAGE.equals(type)) {
      return new SmsTextMessage(destination, null, null);
    }
    if (BINARY_MESSAGE.equals(type)) {
      throw new IllegalArgumentException("binary messages are not supported by the SMS stand-in");
    }
    throw new IllegalArgumentException("unknown message type " + type);
  }

  /** Segments of a GSM text message: 160 (or 153 per part) 7-bit characters, else 70 (67). */
  public int numberOfSegments(Message message) {
    if (!(message instanceof TextMessage)) {
      return 0;
    }
    String text = ((TextMessage) message).getPayloadText();
    int length = text == null ? 0 : text.length();
    boolean plain = true;
    for (int i = 0; i < length; i++) {
      plain &= text.charAt(i) < 0x80;
    }
    int single = plain ? 160 : 70;
    int part = plain ? 153 : 67;
    return length <= single ? 1 : (length + part - 1) / part;
  }

  /** Blocks until a message reaches the port. */
  public Message receive() throws IOException {
    if (port < 0) {
      throw new IOException("receive() on a client SMS connection");
    }
    synchronized (this) {
      if (closed) {
        throw new IOException("SMS connection is closed");
      }
      while (inbox.isEmpty()) {
        try {
          wait();
        } catch (InterruptedException e) {
          throw new InterruptedIOException("interrupted while waiting for an SMS");
        }
        if (closed) {
          throw new InterruptedIOException("SMS connection closed during receive()");
        }
      }
      return inbox.removeFirst();
    }
  }

  /** Delivers a text message to a receiver on the destination port in this emulator. */
  public void send(Message message) throws IOException {
    if (message == null) {
      throw new NullPointerException("message");
    }
    if (closed) {
      throw new IOException("SMS connection is closed");
    }
    if (!(message instanceof TextMessage) || message.getAddress() == null) {
      throw new IllegalArgumentException("a text message with an address is needed");
    }
    String to = message.getAddress();
    int colon = to.lastIndexOf(':');
    int toPort;
    try {
      toPort = Integer.parseInt(to.substring(colon + 1));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("no port in " + to);
    }
    if (!SmsCenter.deliver(toPort, "sms://+0", ((TextMessage) message).getPayloadText())) {
      throw new IOException("no receiver for " + to);
    }
  }

  /** Sets the listener; it is told at once about each message that is already waiting. */
  public void setMessageListener(MessageListener l) throws IOException {
    int waiting;
    synchronized (this) {
      if (closed) {
        throw new IOException("SMS connection is closed");
      }
      if (port < 0) {
        throw new IOException("no listener on a client SMS connection");
      }
      listener = l;
      waiting = inbox.size();
    }
    for (int i = 0; l != null && i < waiting; i++) {
      l.notifyIncomingMessage(this);
    }
  }

  public void close() {
    synchronized (this) {
      if (closed) {
        return;
      }
      closed = true;
      notifyAll();
    }
    SmsCenter.closed(this);
  }

  synchronized boolean hasInput() {
    return !inbox.isEmpty();
  }

  /** Queues a message that arrived before the connection was opened (no announcement). */
  synchronized void preload(SmsTextMessage message) {
    inbox.addLast(message);
  }

  /** A message reaches the port; false when the connection is already closed. */
  boolean arrive(String from, String text) {
    MessageListener l;
    synchronized (this) {
      if (closed) {
        return false;
      }
      inbox.addLast(new SmsTextMessage(from, text, new Date()));
      notifyAll();
      l = listener;
    }
    if (l != null) {
      l.notifyIncomingMessage(this);
    }
    return true;
  }
}
