/*
 * Stand-in for the phone's SMS (JSR-120 javax.wireless.messaging) on MicroEmulator, whose own
 * sms:// is only a stub: a received text message.
 */
package stubs.emulator;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

/** A text message of the stand-in SMS connections. */
final class SmsTextMessage implements TextMessage {

  private final String address;
  private final String payload;
  private final Date timestamp;

  /** address: the sender. */
  SmsTextMessage(String address, String payload, Date timestamp) {
    this.address = address;
    this.payload = payload;
    this.timestamp = timestamp;
  }

  public String getAddress() {
    return address;
  }

  /**
   * This setter and setPayloadText throw here, whereas in JSR-120 they change the message.
   */
  public void setAddress(String address) {
    throw new UnsupportedOperationException("the SMS stand-in only receives");
  }

  /** The time the message was sent. */
  public Date getTimestamp() {
    return timestamp;
  }

  public String getPayloadText() {
    return payload;
  }

  public void setPayloadText(String payload) {
    throw new UnsupportedOperationException("the SMS stand-in only receives");
  }
}
