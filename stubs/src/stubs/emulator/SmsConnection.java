/*
 * Stand-in for the phone's SMS (JSR-120 javax.wireless.messaging) on MicroEmulator, whose own
 * sms:// is only a stub: a server MessageConnection (sms://:PORT). Text messages that reach the
 * port wait for receive() and are announced to the MessageListener. The client only receives, so
 * the stand-in sends nothing.
 */
package stubs.emulator;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.LinkedList;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/** A server SMS connection of the stand-in. */
final class SmsConnection implements MessageConnection {

  final int port;
  private final LinkedList<Message> inbox = new LinkedList<Message>();
  private MessageListener listener;
  private boolean closed;

  SmsConnection(int port) {
    this.port = port;
  }

  /**
   * These four members only throw here; in JSR-120, newMessage builds a message, numberOfSegments
   * counts its segments and send transmits it.
   */
  public Message newMessage(String type) {
    throw new UnsupportedOperationException("the SMS stand-in only receives");
  }

  public Message newMessage(String type, String destination) {
    throw new UnsupportedOperationException("the SMS stand-in only receives");
  }

  public int numberOfSegments(Message message) {
    throw new UnsupportedOperationException("the SMS stand-in only receives");
  }

  public void send(Message message) {
    throw new UnsupportedOperationException("the SMS stand-in only receives");
  }

  /** Blocks until a message reaches the port. */
  public Message receive() throws IOException {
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

  /** Sets the listener; it is told at once about each message that is already waiting. */
  public void setMessageListener(MessageListener l) throws IOException {
    int waiting;
    synchronized (this) {
      if (closed) {
        throw new IOException("SMS connection is closed");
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
