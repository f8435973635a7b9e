/*
 * Stand-in for the service's server (not part of the phone client): a small working replacement
 * of the server that the phone client talks to, for runs on MicroEmulator and for tests.
 *
 * HTTP on 127.0.0.1 (port: system property standin.httpPort, default 18080):
 *   /mobile, /media    the phone's signed control requests (see ControlProtocol)
 *   /chunk/<id>        upload chunks (URL handed out in beginmediauploadresponse)
 *   /subscribe         the sign-up page that the phone's subscribe screen opens: a form taking the
 *                      phone number (and an optional email); signing up sends the signup3 SMS
 *   /admin/...         what a person or the paired computer would do (see usage())
 * SMS go to the MicroEmulator extension (stubs.emulator.StandInExtension) over 127.0.0.1 port
 * standin.smsTcpPort (default 18081), to the phone's SMS port standin.phoneSmsPort (default
 * 16500). Files go under the data folder: outbox/ (setup mails), uploads/<id>/ (rebuilt uploads),
 * forwards/<destination>/ (delivered files), computers/<ename>/ (settings mailed to a computer),
 * and state.ser (accounts, links, mailboxes and uploads, kept across restarts).
 * The subscription is a paid service: an account is not active (accountstatus "fail", no uploads)
 * until a test calls setActive; no HTTP path, option or setting activates it.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The stand-in server: start() / stop() in-process, or run main. */
public final class StandInServer {

  /** Default HTTP port (system property standin.httpPort). */
  public static final int DEFAULT_HTTP_PORT = 18080;
  /** Default loopback port of the emulator extension's SMS receiver (standin.smsTcpPort). */
  public static final int DEFAULT_SMS_TCP_PORT = 18081;
  /** Default SMS push port of the phone client (standin.phoneSmsPort). */
  public static final int DEFAULT_PHONE_SMS_PORT = 16500;

  private final int requestedPort;
  private final File dataDir;
  private final int phoneSmsPort;
  private final int smsTcpPort;
  private final SmsGateway sms;
  private final ControlProtocol protocol = new ControlProtocol(this);
  private HttpServer http;
  private ExecutorService executor;

  /** The state; every access holds this lock. */
  private final Object lock = new Object();
  private final Map<String, Account> accounts = new LinkedHashMap<>();
  final Map<String, Upload> uploadsById = new HashMap<>();
  final List<String> forwards = new ArrayList<>();
  private int mailSequence;

  /** A server on port, SMS port and loopback SMS port from the system properties. */
  public StandInServer(int port, File dataDir) {
    this(port, Integer.getInteger("standin.smsTcpPort", DEFAULT_SMS_TCP_PORT), dataDir);
  }

  public StandInServer(int port, int smsTcpPort, File dataDir) {
    this.requestedPort = port;
    this.dataDir = dataDir;
    this.phoneSmsPort = Integer.getInteger("standin.phoneSmsPort", DEFAULT_PHONE_SMS_PORT);
    this.smsTcpPort = smsTcpPort;
    this.sms = new SmsGateway(smsTcpPort);
  }

  public static void main(String[] args) throws Exception {
    int port = Integer.getInteger("standin.httpPort", DEFAULT_HTTP_PORT);
    int smsTcpPort = Integer.getInteger("standin.smsTcpPort", DEFAULT_SMS_TCP_PORT);
    File data = new File(System.getProperty("standin.dataDir", "standin-data"));
    for (int i = 0; i < args.length; i++) {
      if ("--port".equals(args[i]) && i + 1 < args.length) {
        port = Integer.parseInt(args[++i]);
      } else if ("--sms-tcp-port".equals(args[i]) && i + 1 < args.length) {
        smsTcpPort = Integer.parseInt(args[++i]);
      } else if ("--data".equals(args[i]) && i + 1 < args.length) {
        data = new File(args[++i]);
      } else {
        System.out.println(usage());
        return;
      }
    }
    StandInServer server = new StandInServer(port, smsTcpPort, data);
    server.start();
    System.out.println(usage());
    Thread.currentThread().join();
  }

  static String usage() {
    return "Stand-in server.\n"
        + "  java -cp CLASSPATH stubs.server.StandInServer [--port 18080] [--sms-tcp-port 18081]"
        + " [--data DIR]\n"
        + "  (-Dstandin.phoneSmsPort=16500)\n"
        + "Commands (GET or POST; phone= may be left out while there is one account):\n"
        + "  /subscribe?phone=N[&email=E]           sign up, send signup3 by SMS\n"
        + "  /admin/propose-link?name=PC[&ename=X]  a computer proposes a link\n"
        + "  /admin/settings-update?[link=ID&name=PC&enabled=true|false]"
        + "[&domaintype=T&address=A&domainenabled=true&friendlytext=F&sortorder=S]\n"
        + "  /admin/retry-later?min=5&max=10[&count=1]  answer the next requests with retrydata\n"
        + "  /admin/checkmail                       send checkmail r=\"1\" by SMS\n"
        + "  /admin/state                           show the state\n";
  }

  /** Starts listening on 127.0.0.1 and starts the SMS delivery. */
  public void start() throws IOException {
    Files.createDirectories(dataDir.toPath());
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 16);
    executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "stand-in HTTP");
        t.setDaemon(true);
        return t;
      }
    });
    http.setExecutor(executor);
    load();
    http.createContext("/mobile", saving(this::control));
    http.createContext("/media", saving(this::control));
    http.createContext("/chunk/", saving(this::chunk));
    http.createContext("/subscribe", saving(this::subscribe));
    http.createContext("/admin/", saving(this::admin));
    http.start();
    sms.start();
    log("listening on http://127.0.0.1:" + getPort() + "/ (data " + dataDir.getAbsolutePath()
        + ", SMS via 127.0.0.1:" + smsTcpPort + " to phone port " + phoneSmsPort + ")");
  }

  /** The state is kept in the data folder, so that a restarted stand-in knows its accounts. */
  private File stateFile() {
    return new File(dataDir, "state.ser");
  }

  @SuppressWarnings("unchecked")
  private void load() throws IOException {
    if (stateFile().exists()) {
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(stateFile()))) {
        accounts.putAll((Map<String, Account>) in.readObject());
        uploadsById.putAll((Map<String, Upload>) in.readObject());
        mailSequence = in.readInt();
      } catch (ClassNotFoundException e) {
        throw new IOException(e);
      }
    }
  }

  /** A handler that saves the state after the request. */
  private HttpHandler saving(final HttpHandler handler) {
    return new HttpHandler() {
      @Override
      public void handle(HttpExchange ex) throws IOException {
        handler.handle(ex);
        save();
      }
    };
  }

  private void save() throws IOException {
    synchronized (lock) {
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile()))) {
        out.writeObject(accounts);
        out.writeObject(uploadsById);
        out.writeInt(mailSequence);
      }
    }
  }

  public void stop() {
    if (http != null) {
      http.stop(0);
      executor.shutdownNow();
      http = null;
    }
    sms.stop();
  }

  public int getPort() {
    return http.getAddress().getPort();
  }

  public File getDataDir() {
    return dataDir;
  }

  /** Waits until every SMS sent so far has been taken by the phone, at most timeoutMillis. */
  public boolean awaitSmsDelivered(long timeoutMillis) throws InterruptedException {
    return sms.awaitDelivered(timeoutMillis);
  }

  /** Marks the account of phoneNumber active or not (for tests only: the stand-in bills no one). */
  public void setActive(String phoneNumber, boolean active) throws IOException {
    synchronized (lock) {
      accounts.get(phoneNumber).active = active;
    }
    save();
  }

  static void log(String message) {
    System.out.println("[stand-in " + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date())
        + "] " + message);
  }

  /** A folder under the data folder, created when missing. */
  File folder(String relative) throws IOException {
    File f = new File(dataDir, relative);
    Files.createDirectories(f.toPath());
    return f;
  }

  /** Puts xml into the account's mailbox and tells the phone by SMS to check it. */
  void deliverMail(Account a, String xml) {
    String id = String.valueOf(++mailSequence);
    a.mailbox.put(id, xml);
    log(a.phoneNumber + ": mailbox item " + id + ": " + xml);
    sms.send(a.phoneNumber, phoneSmsPort, "<checkmail r=\"1\"/>");
  }

  // ---------------------------------------------------------------- the phone's requests

  private void control(HttpExchange ex) throws IOException {
    int code = 400;
    byte[] bytes;
    try {
      byte[] body = readAll(ex.getRequestBody());
      Wire.SignedRequest request = Wire.readRequest(body);
      String host = ex.getRequestHeaders().getFirst("Host");
      if (host == null) {
        host = "127.0.0.1:" + getPort();
      }
      if (!"POST".equals(ex.getRequestMethod()) || request == null) {
        bytes = text("expected a POSTed request envelope");
      } else {
        synchronized (lock) {
          Account a = null;
          for (Account candidate : accounts.values()) {
            if (request.isSignedWith(candidate.key)) {
              a = candidate;
              break;
            }
          }
          if (a == null) {
            log(ex.getRequestURI().getPath() + ": refused, signed with no known key: "
                + request.body);
            code = 403;
            bytes = text("request not signed with a known key");
          } else {
            String answer = answer(a, request, host);
            log(a.phoneNumber + " " + ex.getRequestURI().getPath() + ": " + request.body
                + "\n    -> " + answer);
            bytes = Wire.answer(answer, a.key);
            code = 200;
          }
        }
      }
    } catch (IOException | RuntimeException e) {
      log("error answering " + ex.getRequestURI() + ": " + e);
      bytes = text(e.toString());
    }
    try {
      ex.getResponseHeaders().set("Content-Type",
          code == 200 ? "application/binary" : "text/plain; charset=utf-8");
      ex.sendResponseHeaders(code, bytes.length);
      try (OutputStream out = ex.getResponseBody()) {
        out.write(bytes);
      }
    } finally {
      ex.close();
    }
  }

  /** The answer elements for every request in the envelope (or retrydata instead). */
  private String answer(Account a, Wire.SignedRequest request, String host) throws IOException {
    List<Element> requests = new ArrayList<>();
    Element envelope = request.parse().getDocumentElement();
    for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && !"envinfo".equals(((Element) n).getTagName())) {
        requests.add((Element) n);
      }
    }
    if (requests.isEmpty()) {
      throw new IOException("no request in the envelope");
    }
    StringBuilder answer = new StringBuilder();
    if (a.retryCount > 0) {
      a.retryCount--;
      log(a.phoneNumber + ": " + requests.get(0).getTagName() + " answered with retrydata");
      answer.append("<retrydata delaysecondsmin=\"").append(a.retryMin)
          .append("\" delaysecondsmax=\"").append(a.retryMax).append("\"/>");
    } else {
      for (Element r : requests) {
        answer.append(protocol.answer(a, r, host));
      }
    }
    return answer.toString();
  }

  private void chunk(HttpExchange ex) throws IOException {
    try {
      byte[] body = readAll(ex.getRequestBody());
      String id = ex.getRequestURI().getPath().substring("/chunk/".length()).toLowerCase();
      synchronized (lock) {
        Upload u = uploadsById.get(id);
        String problem = null;
        if (u == null) {
          problem = "unknown upload";
        } else if (body.length < Wire.CHUNK_HEADER) {
          problem = "chunk shorter than its header";
        } else if (!MessageDigest.isEqual(Arrays.copyOf(body, 20),
            Wire.hmac(u.owner.key, body, 20, body.length - 20))) {
          problem = "bad chunk signature";
        } else if (Wire.readIntLittleEndian(body, 20) != 1
            || !Arrays.equals(Arrays.copyOfRange(body, 24, 40), Wire.guidBytes(u.id))
            || Wire.readIntLittleEndian(body, 40) != 1 || Wire.readIntLittleEndian(body, 44) != 2) {
          problem = "bad chunk header";
        } else {
          int offset = Wire.readIntLittleEndian(body, 48);
          int length = Wire.readIntLittleEndian(body, 52);
          if (length != body.length - Wire.CHUNK_HEADER || offset < 0
              || (long) offset + length > u.data.length) {
            problem = "chunk range " + offset + "+" + length + " does not fit";
          } else {
            u.store(offset, body, Wire.CHUNK_HEADER, length);
            log(u.owner.phoneNumber + ": upload " + u.id + " chunk " + offset + "+" + length);
          }
        }
        if (problem != null) {
          if (u != null) {
            u.badChunks++;
          }
          log("chunk for " + id + " refused: " + problem);
          reply(ex, 403, problem);
          return;
        }
      }
      ex.sendResponseHeaders(200, -1);
    } finally {
      ex.close();
    }
  }

  // ---------------------------------------------------------------- people and computers

  private void subscribe(HttpExchange ex) throws IOException {
    try {
      Map<String, String> p = parameters(ex);
      String phone = p.getOrDefault("phone", "").trim();
      if (phone.isEmpty()) {
        html(ex, "<h1>Sign up</h1><form method=\"post\" action=\"/subscribe\">"
            + "<p>Phone number: <input name=\"phone\"></p>"
            + "<p>Email (optional): <input name=\"email\"></p>"
            + "<p><input type=\"submit\" value=\"Sign up\"></p></form>");
        return;
      }
      signUp(phone, p.get("email"));
      html(ex, "<h1>Signed up</h1><p>A text message with your settings was sent to "
          + Wire.esc(phone) + ".</p>");
    } finally {
      ex.close();
    }
  }

  /** Signs the phone up (again): a new key and the signup3 SMS; it leaves the account as it was. */
  private void signUp(String phone, String email) {
    synchronized (lock) {
      Account a = accounts.get(phone);
      if (a == null) {
        a = new Account(phone);
        accounts.put(phone, a);
      } else {
        a.newKey();
      }
      a.email = email == null || email.trim().isEmpty() ? null : email.trim();
      String key = Wire.hex(a.key);
      log(phone + ": signed up" + (a.email != null ? " with email " + a.email : ""));
      sms.send(phone, phoneSmsPort, "<signup3 di=\"" + Wire.esc(phone) + "\" sk=\""
          + key.substring(0, 32) + "\" rk=\"" + key.substring(32) + "\" ei=\""
          + (a.email != null ? 1 : 0) + "\"/>");
    }
  }

  private void admin(HttpExchange ex) throws IOException {
    try {
      String command = ex.getRequestURI().getPath().substring("/admin/".length());
      Map<String, String> p = parameters(ex);
      synchronized (lock) {
        if ("state".equals(command)) {
          reply(ex, 200, state());
          return;
        }
        Account a = account(p.get("phone"));
        if (a == null) {
          reply(ex, 400, "no such account (phone=" + p.get("phone") + ")");
          return;
        }
        String result;
        switch (command) {
          case "propose-link":
            result = proposeLink(a, p);
            break;
          case "settings-update":
            result = settingsUpdate(a, p);
            break;
          case "retry-later":
            a.retryMin = Integer.parseInt(p.getOrDefault("min", "5"));
            a.retryMax = Integer.parseInt(p.getOrDefault("max", String.valueOf(a.retryMin)));
            a.retryCount = Integer.parseInt(p.getOrDefault("count", "1"));
            result = "the next " + a.retryCount + " requests of " + a.phoneNumber
                + " get retrydata " + a.retryMin + ".." + a.retryMax + " s";
            break;
          case "checkmail":
            sms.send(a.phoneNumber, phoneSmsPort, "<checkmail r=\"1\"/>");
            result = "checkmail sent to " + a.phoneNumber;
            break;
          default:
            reply(ex, 404, "unknown command " + command + "\n" + usage());
            return;
        }
        log("admin " + command + ": " + result);
        reply(ex, 200, result + "\n");
      }
    } catch (IllegalArgumentException e) {
      reply(ex, 400, e.getMessage());
    } finally {
      ex.close();
    }
  }

  private String proposeLink(Account a, Map<String, String> p) {
    if (a.endpoint == null) {
      throw new IllegalArgumentException(a.phoneNumber + " has not declared its endpoint yet");
    }
    String name = p.getOrDefault("name", "My Computer");
    String ename = p.getOrDefault("ename", java.util.UUID.randomUUID().toString().toUpperCase());
    Account.Endpoint computer = new Account.Endpoint(Account.ET_COMPUTER, name, ename);
    Account.Link link = new Account.Link(computer, a.endpoint, computer);
    a.links.add(link);
    deliverMail(a, "<linkstatealert/>");
    return "link " + link.linkId + " proposed from " + computer + " to " + a.phoneNumber;
  }

  private String settingsUpdate(Account a, Map<String, String> p) {
    StringBuilder done = new StringBuilder();
    if (p.containsKey("link") || p.containsKey("name") || p.containsKey("enabled")) {
      Account.Link link = null;
      for (Account.Link l : a.links) {
        if (Account.Link.PAIRED.equals(l.status)
            && (!p.containsKey("link") || l.linkId.equalsIgnoreCase(p.get("link")))) {
          link = l;
          break;
        }
      }
      if (link == null) {
        throw new IllegalArgumentException("no paired link " + p.getOrDefault("link", ""));
      }
      if (p.containsKey("name")) {
        link.tail.displayName = p.get("name");
      }
      if (p.containsKey("enabled")) {
        link.enabled = Boolean.parseBoolean(p.get("enabled"));
      }
      done.append("link ").append(link.linkId).append(": ").append(link.tail)
          .append(link.enabled ? " enabled" : " disabled").append("; ");
    }
    if (p.containsKey("domaintype")) {
      int type = Integer.parseInt(p.get("domaintype"));
      Account.Domain d = a.domains.get(type);
      if (d == null) {
        d = new Account.Domain(type, true, "", -1, "");
        a.domains.put(type, d);
      }
      d.enabled = Boolean.parseBoolean(p.getOrDefault("domainenabled", "true"));
      if (p.containsKey("address")) {
        d.address = p.get("address");
      }
      if (p.containsKey("friendlytext")) {
        d.friendlyText = p.get("friendlytext");
      }
      if (p.containsKey("sortorder")) {
        d.sortOrder = Integer.parseInt(p.get("sortorder"));
      }
      done.append("domain ").append(type).append(": ").append(d.address)
          .append(d.enabled ? " enabled" : " disabled").append("; ");
    }
    deliverMail(a, ControlProtocol.settingsUpdate(a));
    return done.append("settings update mailed to ").append(a.phoneNumber).toString();
  }

  private Account account(String phone) {
    if (phone != null && !phone.trim().isEmpty()) {
      return accounts.get(phone.trim());
    }
    return accounts.size() == 1 ? accounts.values().iterator().next() : null;
  }

  private String state() {
    StringBuilder sb = new StringBuilder();
    for (Account a : accounts.values()) {
      sb.append("account ").append(a.phoneNumber).append(a.active ? " active" : " inactive")
          .append(" mobileid=").append(a.mobileId).append(" key=").append(Wire.hex(a.key))
          .append(a.email != null ? " email=" + a.email : "").append('\n');
      sb.append("  endpoint ").append(a.endpoint).append('\n');
      for (Account.Link l : a.links) {
        sb.append("  link ").append(l.linkId).append(' ').append(l.status)
            .append(l.enabled ? "" : " (disabled)").append(" to ").append(l.tail).append('\n');
      }
      for (Account.Domain d : a.domains.values()) {
        sb.append("  domain ").append(d.type).append(' ').append(d.friendlyText).append(' ')
            .append(d.address).append(d.enabled ? " enabled" : " disabled").append('\n');
      }
      for (Map.Entry<String, String> m : a.mailbox.entrySet()) {
        sb.append("  mailbox ").append(m.getKey()).append(' ').append(m.getValue()).append('\n');
      }
      for (Upload u : a.uploads.values()) {
        sb.append("  upload ").append(u.id).append(' ').append(u.sourceFileName).append(' ')
            .append(u.data.length).append(" bytes, ").append(u.chunks).append(" chunks, ")
            .append(u.badChunks).append(" refused, missing ").append(u.missing().size())
            .append(" ranges").append(u.file != null ? ", file " + u.file : "").append('\n');
      }
      if (a.retryCount > 0) {
        sb.append("  retry-later ").append(a.retryCount).append('\n');
      }
    }
    for (String f : forwards) {
      sb.append("forward ").append(f).append('\n');
    }
    for (SmsGateway.Sms s : sms.snapshot()) {
      sb.append("sms ").append(s).append('\n');
    }
    return sb.toString();
  }

  // ---------------------------------------------------------------- HTTP helpers

  private static Map<String, String> parameters(HttpExchange ex) throws IOException {
    Map<String, String> p = new HashMap<>();
    String query = ex.getRequestURI().getRawQuery();
    addParameters(p, query);
    if ("POST".equals(ex.getRequestMethod())) {
      addParameters(p, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
    }
    return p;
  }

  private static void addParameters(Map<String, String> p, String encoded) throws IOException {
    if (encoded == null || encoded.isEmpty()) {
      return;
    }
    for (String pair : encoded.split("&")) {
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq);
      String v = eq < 0 ? "" : pair.substring(eq + 1);
      p.put(URLDecoder.decode(k, "UTF-8").trim(), URLDecoder.decode(v, "UTF-8"));
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) != -1) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private static byte[] text(String text) {
    return text.getBytes(StandardCharsets.UTF_8);
  }

  private static void reply(HttpExchange ex, int code, String text) throws IOException {
    byte[] bytes = text(text);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static void html(HttpExchange ex, String body) throws IOException {
    byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign up</title>"
        + "</head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    ex.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }
}
