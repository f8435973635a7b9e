package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The envelope and signature rules that the requests and answers through AppContext rest on, on
 * a signed-up phone.
 */
public class ServerExchangeTest {

  private static Phone phone;

  @BeforeClass
  public static void signedUpPhone() throws Exception {
    phone = Phone.create();
    phone.launch(Phone.MAIN_MIDLET);
    phone.signUp("+15555550101", null);
  }

  /** The request envelope: declaration, hmac of all the body's UTF-8 bytes in upper-case hex. */
  @Test
  public void envelopeSignsAllUtf8BytesOfTheBody() throws Exception {
    byte[] key = new byte[32];
    key[0] = 7;
    // Non-ASCII characters, the euro sign taking 3 UTF-8 bytes, so an hmac over chars or a
    // one-byte encoding would differ.
    String body = "<envinfo/><installalertrequest email=\"\u00e5\u00e4\u00f6\u20ac@x.org\"/>";
    // Starts non-empty: buildEnvelope replaces the buffer's contents rather than appending.
    StringBuffer out = new StringBuffer("left over");
    EnvelopeBuilder.buildEnvelope(body, key, true, out);
    assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><envelope hmac=\""
        + hex(hmac(key, body.getBytes(StandardCharsets.UTF_8))) + "\">" + body + "</envelope>",
        out.toString());

    // false leaves out the hmac attribute.
    EnvelopeBuilder.buildEnvelope(body, key, false, out);
    assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><envelope>" + body + "</envelope>",
        out.toString());
  }

  /**
   * An answer is handed on only when its hmac matches the body under the shared key; a bad or
   * missing hmac drops it, except for the kinds that are never signed.
   */
  @Test
  public void badlySignedAnswerIsDropped() throws Exception {
    byte[] key = AuthContext.getInstance().authKey;
    String status = "<accountstatus status=\"ok\"/>";
    String retry = "<retrydata delaysecondsmin=\"1\" delaysecondsmax=\"1\"/>";
    // Answers are signed over their body's UTF-16LE bytes, requests over UTF-8.
    String goodHmac = hex(hmac(key, status.getBytes(StandardCharsets.UTF_16LE)));
    String otherHmac = hex(hmac(new byte[32], status.getBytes(StandardCharsets.UTF_16LE)));

    assertEquals(1, dispatched(status, goodHmac));
    assertEquals(0, dispatched(status, otherHmac));
    // The same hmac over a different body is rejected.
    assertEquals(0, dispatched("<accountstatus status=\"busy\"/>", goodHmac));
    assertEquals(0, dispatched(status, null));
    // retrydata passes with a wrong hmac: it is one of the kinds never signed.
    assertEquals(1, dispatched(retry, otherHmac));
  }

  /** An answer sent in chunks, with no length, is read to its end and handed on. */
  @Test
  public void answerWithoutLengthIsRead() throws Exception {
    final byte[] answer = envelope("<retrydata delaysecondsmin=\"1\" delaysecondsmax=\"1\"/>", null);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // Length 0 makes HttpServer send the body chunked, with no Content-Length.
      ex.sendResponseHeaders(200, 0);
      ex.getResponseBody().write(answer);
      ex.close();
    });
    server.start();
    try {
      final List<Task> tasks = new ArrayList<Task>();
      // Both handlers run tasks at once on this thread, so the exchange is done when the
      // constructor returns.
      TaskHandler now = task -> task.runTask();
      // retrydata is never signed, so this one-byte key does not matter here.
      new HttpSender("http://127.0.0.1:" + server.getAddress().getPort() + "/", new byte[1],
          new IncomingMessageProcessor(task -> tasks.add(task)), state -> { }, now, now);
      assertEquals(1, tasks.size());
    } finally {
      server.stop(0);
    }
  }

  /** How many messages the answer's envelope (UTF-16, as the server sends it) hands on. */
  private static int dispatched(String body, String hmac) throws Exception {
    final List<Task> tasks = new ArrayList<Task>();
    IncomingMessageProcessor p = new IncomingMessageProcessor(new TaskHandler() {
      public void handle(Task task) {
        assertTrue(task instanceof ResponseDispatchAction);
        tasks.add(task);
      }
    });
    p.processIncomingMessage(envelope(body, hmac), true);
    return tasks.size();
  }

  private static byte[] envelope(String body, String hmac) {
    // Java's UTF_16 writes a byte-order mark and big-endian bytes, while the hmac is over
    // UTF-16LE, so the reader must decode the text before checking it.
    return ("<?xml version=\"1.0\" encoding=\"utf-16\"?><envelope"
        + (hmac == null ? "" : " hmac=\"" + hmac + "\"") + ">" + body + "</envelope>")
        .getBytes(StandardCharsets.UTF_16);
  }

  private static byte[] hmac(byte[] key, byte[] data) throws Exception {
    // HMAC-SHA1 gives 20 bytes, 40 hex digits.
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(key, "HmacSHA1"));
    return mac.doFinal(data);
  }

  private static String hex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      // & 0xFF keeps negative bytes from sign-extending; %02X pads and writes upper case, so 0x0A
      // becomes "0A".
      sb.append(String.format("%02X", b & 0xFF));
    }
    return sb.toString();
  }
}
