package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import stubs.emulator.StandInExtension;

import com.altero.omsclient.midlet.OmsMainMidlet;

/** Text messages on the SMS port reach the parser, also after a bad one (issue 4). */
public class SmsReceiveTest {

  @Test
  public void badTextMessageDoesNotStopTheNextOne() throws Exception {
    Phone phone = Phone.create();
    phone.launch(Phone.MAIN_MIDLET);
    phone.signUp("+15555550102", null);  // signup3 comes by SMS
    final OmsMainMidlet midlet = (OmsMainMidlet) phone.midlet;
    // Must still be false here, or the wait below would pass without the SMS having been handled.
    assertFalse(midlet.isMailCheckComplete());

    // A signup3 without its keys makes the parser throw in the receiving thread.
    assertEquals("OK", sms("<signup3 di=\"+15555550102\"/>"));
    // checkmail by SMS: the phone lists its mailbox, and the answer completes the mail check.
    phone.admin("/admin/checkmail");
    // The checkmail SMS goes through the same receiving thread that just threw; it only completes
    // the mail check if reception kept running after the bad message.
    Phone.waitFor("the mail check after the checkmail SMS", new Phone.Check() {
      public boolean ok() {
        return midlet.isMailCheckComplete();
      }
    }, 10000);
  }

  /** Hands a text message to the phone's SMS port as the stand-in's SMS network does. */
  private static String sms(String text) throws Exception {
    Socket s = new Socket("127.0.0.1", StandInExtension.DEFAULT_SMS_TCP_PORT);
    try {
      byte[] payload = text.getBytes(StandardCharsets.UTF_8);
      OutputStream out = s.getOutputStream();
      // The header SmsCenter expects: "SMS <port> <sender> <destination> <byte count>\n". The
      // count is of the UTF-8 bytes, not characters.
      out.write(("SMS " + PropertyManager.getInstance().getSmsPortNumber() + " +15550001 +15555550102 "
          + payload.length + "\n").getBytes(StandardCharsets.US_ASCII));
      out.write(payload);
      out.flush();
      InputStream in = s.getInputStream();
      StringBuilder answer = new StringBuilder();
      int c;
      // One answer line: "OK", "NOPORT" or "BAD". "OK" means a port took the message, not that the
      // parser accepted it.
      while ((c = in.read()) != -1 && c != '\n') {
        answer.append((char) c);
      }
      return answer.toString();
    } finally {
      // SmsCenter takes one message per connection.
      s.close();
    }
  }
}
