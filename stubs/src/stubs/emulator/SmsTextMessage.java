/*
 * Stand-in for the phone's SMS (JSR-120 javax.wireless.messaging) on MicroEmulator, whose own
 * sms:// is only a stub: a text message, received or to be sent.
 */
package stubs.emulator;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

/** A text message of the stand-in SMS connections. */
final class SmsTextMessage implements TextMessage {

  private String address;
  private String payload;
  private final Date timestamp;

  /** address: the sender of a received message, or the destination of one to send. */
  SmsTextMessage(String address, String payload, Date timestamp) {
    this.address = address;
    this.payload = payload;
    this.timestamp = timestamp;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  /** The time a received message was sent; null for a message made to be sent. */
  public Date getTimestamp() {
    return timestamp;
  }

  public String getPayloadText() {
    return payload;
  }

  public void setPayloadText(String payload) {
    this.payload = payload;
  }
}
