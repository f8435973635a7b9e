/*
 * Stand-in for the service's server (not part of the phone client): the wire format that the
 * phone client speaks with its server. Requests arrive as
 * <?xml version="1.0" encoding="utf-8"?><envelope hmac="H">BODY</envelope>, signed with
 * HMAC-SHA1 over the UTF-8 bytes of BODY; answers go back as UTF-16 with a BOM, signed with
 * HMAC-SHA1 over the UTF-16LE bytes of BODY, with nothing after </envelope>. Upload chunks carry a
 * 56-byte header whose first 20 bytes are an HMAC-SHA1 over the rest of the chunk.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** Signing, checking, envelopes, XML text and GUID bytes, as the phone client does them. */
final class Wire {

  /** Length of the header in front of each upload chunk's data. */
  static final int CHUNK_HEADER = 56;

  private static final Pattern HMAC_ATTRIBUTE = Pattern.compile("\\bhmac\\s*=\\s*\"([^\"]*)\"");

  private Wire() {
  }

  /** HMAC-SHA1 of data[offset..offset+length) keyed with key. */
  static byte[] hmac(byte[] key, byte[] data, int offset, int length) {
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(key, "HmacSHA1"));
      mac.update(data, offset, length);
      return mac.doFinal();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("HmacSHA1 is not available", e);
    }
  }

  static byte[] hmac(byte[] key, byte[] data) {
    return hmac(key, data, 0, data.length);
  }

  static String hex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
      sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
    }
    return sb.toString();
  }

  /** The proof of key that the phone puts in endpointdeclarerequest's auth v attribute. */
  static String keyProof(byte[] key) {
    String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    return hex(hmac(key, (chars + chars).getBytes(StandardCharsets.US_ASCII)));
  }

  /** A request envelope cut into its signed body and the hmac it carries. */
  static final class SignedRequest {
    final String text;
    final String body;
    final String hmac;

    SignedRequest(String text, String body, String hmac) {
      this.text = text;
      this.body = body;
      this.hmac = hmac;
    }

    /** True when hmac is the HMAC-SHA1 of the body's UTF-8 bytes under key. */
    boolean isSignedWith(byte[] key) {
      if (hmac == null || key == null) {
        return false;
      }
      byte[] expected = hmac(key, body.getBytes(StandardCharsets.UTF_8));
      return MessageDigest.isEqual(hex(expected).getBytes(StandardCharsets.US_ASCII),
          hmac.toUpperCase().getBytes(StandardCharsets.US_ASCII));
    }

    Document parse() throws IOException {
      try {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(
            new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
      } catch (SAXException | javax.xml.parsers.ParserConfigurationException e) {
        throw new IOException("request is not well-formed XML: " + e.getMessage(), e);
      }
    }
  }

  /** Splits a request (UTF-8 bytes) into envelope body and hmac; null when it is no envelope. */
  static SignedRequest readRequest(byte[] bytes) {
    String text = new String(bytes, StandardCharsets.UTF_8);
    int start = text.indexOf("<envelope");
    int end = text.lastIndexOf("</envelope>");
    if (start < 0 || end < 0) {
      return null;
    }
    int open = text.indexOf('>', start);
    if (open < 0 || open > end) {
      return null;
    }
    Matcher m = HMAC_ATTRIBUTE.matcher(text.substring(start, open));
    String hmac = m.find() ? m.group(1) : null;
    return new SignedRequest(text, text.substring(open + 1, end), hmac);
  }

  /**
   * The answer envelope as bytes: UTF-16 (big-endian with a BOM), the declaration first and
   * nothing after the closing tag; the hmac covers the body's UTF-16LE bytes. The body must not be
   * empty (the client cuts it out between the third '<' and the last '>' but one).
   */
  static byte[] answer(String body, byte[] key) {
    if (body.isEmpty()) {
      throw new IllegalArgumentException("an answer needs at least one element");
    }
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" encoding=\"utf-16\"?><envelope");
    if (key != null) {
      sb.append(" hmac=\"").append(hex(hmac(key, body.getBytes(StandardCharsets.UTF_16LE))))
          .append('"');
    }
    sb.append('>').append(body).append("</envelope>");
    return sb.toString().getBytes(StandardCharsets.UTF_16);
  }

  /**
   * XML-escapes an attribute value and writes every character outside printable ASCII as a
   * character reference, so the text stays ASCII (the client drops non-ASCII bytes on phones
   * without Unicode).
   */
  static String esc(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(s.length() + 8);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default:
          if (c < 0x20 || c > 0x7E) {
            sb.append("&#").append((int) c).append(';');
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  /**
   * The 16 bytes the phone writes for a GUID: time-low, time-mid and time-high little-endian,
   * then the last 8 bytes in string order.
   */
  static byte[] guidBytes(String guid) {
    UUID u = UUID.fromString(guid);
    long msb = u.getMostSignificantBits();
    long lsb = u.getLeastSignificantBits();
    byte[] b = new byte[16];
    int timeLow = (int) (msb >>> 32);
    int timeMid = (int) (msb >>> 16) & 0xFFFF;
    int timeHigh = (int) msb & 0xFFFF;
    b[0] = (byte) timeLow;
    b[1] = (byte) (timeLow >>> 8);
    b[2] = (byte) (timeLow >>> 16);
    b[3] = (byte) (timeLow >>> 24);
    b[4] = (byte) timeMid;
    b[5] = (byte) (timeMid >>> 8);
    b[6] = (byte) timeHigh;
    b[7] = (byte) (timeHigh >>> 8);
    for (int i = 0; i < 8; i++) {
      b[8 + i] = (byte) (lsb >>> (56 - 8 * i));
    }
    return b;
  }

  static int readIntLittleEndian(byte[] b, int offset) {
    return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16
        | (b[offset + 3] & 0xFF) << 24;
  }

  /** A file or folder name made only of safe characters. */
  static String safeName(String s) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      sb.append(Character.isLetterOrDigit(c) && c < 0x80 || c == '.' || c == '-' || c == '_'
          || c == '@' || c == '+' ? c : '_');
    }
    String r = sb.toString();
    while (r.startsWith(".")) {
      r = r.substring(1);
    }
    return r.isEmpty() ? "_" : r;
  }
}
