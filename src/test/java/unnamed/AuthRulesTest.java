package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The rules under signup and linking, on a signed-up phone: responses are handed to AuthContext on
 * the control queue as the dispatcher hands them.
 */
public class AuthRulesTest {

  /**
   * Runs once for the whole class: every test shares this signed-up phone and must leave no
   * computer paired.
   */
  @BeforeClass
  public static void signUp() throws Exception {
    Phone phone = Phone.create().launch(Phone.MAIN_MIDLET);
    // Waits up to 20000 ms for state 59 before signing up.
    phone.waitForState(59, 20000);
    phone.signUp("15550101", null);
  }

  @Test
  public void signup3IsIgnoredOutsideTheWaitingState() throws Exception {
    final PropertyManager pm = PropertyManager.getInstance();
    String secret = pm.getSharedSecret();
    // Copied, so the check compares against the key as it was, not against the same array.
    byte[] key = AuthContext.getInstance().authKey.clone();
    AttributesImpl a = new AttributesImpl();
    a.addAttribute("", "di", "di", "CDATA", "15550999");
    a.addAttribute("", "sk", "sk", "CDATA", "0123456789ABCDEF0123456789ABCDEF");
    a.addAttribute("", "rk", "rk", "CDATA", "FEDCBA9876543210FEDCBA9876543210");
    a.addAttribute("", "ei", "ei", "CDATA", "1");
    final Signup3Response again = new Signup3Response(a);
    // Declare sent, declare refused, registered: the last one leaves the phone as it was.
    AuthenticationState[] states = {AuthenticationState.DECLARE_SENT, AuthenticationState.DECLARE_REFUSED, AuthenticationState.REGISTERED};
    for (final AuthenticationState state : states) {
      // Setting the state and delivering the response happen in one queued run, so nothing runs in
      // between.
      onQueue(() -> {
        pm.setAuthenticationState(state);
        AuthContext.getInstance().handleResponse(again);
      });
      // Each state is checked right after its own delivery; a response that changed anything would
      // fail here.
      assertEquals(state, pm.getAuthenticationState());
      assertArrayEquals(key, AuthContext.getInstance().authKey);
      assertEquals(secret, pm.getSharedSecret());
      assertEquals("15550101", pm.getPhoneNumber());
    }
  }

  @Test
  public void serverLinksAreMergedWithThePhonesOwnAnswers() throws Exception {
    links(link("A", "proposed") + link("B", "proposed"));
    assertEquals("A2 B2", statuses("A", "B"));
    onQueue(() -> {
      // Two calls answer A and B in turn, giving them different stored statuses.
      LinkManager.sendFirstLink(AuthContext.getInstance(), true);
      LinkManager.sendFirstLink(AuthContext.getInstance(), false);
    });
    assertEquals("A6 B7", statuses("A", "B"));
    // The server has not taken the answers in yet: the phone keeps them.
    links(link("A", "proposed") + link("B", "proposed") + link("C", "paired") + link("D", "paired"));
    assertEquals("A6 B7 C3 D3", statuses("A", "B", "C", "D"));
    // C unticked, then "Change computer" asks to unpair the first one left paired, D; the server
    // still says paired.
    onQueue(() -> AuthContext.getInstance().dataStore.updateLinkStatus(EndpointLink.statusPaired, "C",
        null, EndpointLink.statusUnpairing));
    // Called directly, not through onQueue.
    AppController.getInstance().unpairComputer();
    links(link("A", "paired") + link("B", "rejected") + link("C", "paired") + link("D", "paired")
        + link("E", "proposed"));
    // E is declined at once: the phone sends to one computer.
    assertEquals("A3 B1 C4 D5 E7", statuses("A", "B", "C", "D", "E"));
    // Links the server leaves out are kept.
    links(link("D", "disconnected") + link("C", "rejected"));
    // Disconnected and rejected from the server both end at the same stored status as B.
    assertEquals("A3 B1 C1 D1 E7", statuses("A", "B", "C", "D", "E"));
    // No computer stays paired for the other tests.
    links(link("A", "disconnected"));
  }

  @Test
  public void settingsUpdateIsAppliedAndSavedWhateverTextItCarries() throws Exception {
    // The setting's value before its type; a link that is not paired is left alone; a known
    // domain blocked, a new one added; '&' and a non-ASCII letter are saved and read back.
    links(link("S", "paired") + link("P", "rejected"));
    // The finally block disconnects S even when an assertion fails, so later tests see no paired
    // computer.
    try {
      final SettingsUpdateHandler update = parse(new SettingsUpdateHandler(), "<settingsupdate><links>"
          + "<link domaintype=\"2\" enabled=\"false\" head=\"\" tail=\"PC-S\">"
          + "<setting value=\"B\u00fcro &amp; Co\" type=\"domainname\"/></link>"
          + "<link domaintype=\"2\" enabled=\"true\" head=\"\" tail=\"PC-P\">"
          + "<setting type=\"domainname\" value=\"Not paired\"/></link></links><email>"
          + "<domain domaintype=\"4\" enabled=\"false\" friendlytext=\"\" sortorder=\"20\">"
          + "<address addr=\"me@flickr.example\"/></domain>"
          + "<domain domaintype=\"42\" enabled=\"true\" friendlytext=\"Snap &amp; Share\" sortorder=\"60\">"
          + "<address addr=\"me&amp;you@snap.example\"/></domain></email></settingsupdate>");
      onQueue(() -> AuthContext.getInstance().handleResponse(update));
      assertEquals("S4 P1", statuses("S", "P"));
      // An array so the lambda can hand back the store it builds.
      final AuthDataStore[] reloaded = new AuthDataStore[1];
      // Built fresh on the queue, so it holds only what was saved, not what is in memory.
      onQueue(() -> reloaded[0] = new AuthDataStore());
      // The same checks run on the live store and on the reloaded one.
      for (AuthDataStore store : new AuthDataStore[] {AuthContext.getInstance().dataStore, reloaded[0]}) {
        // S was paired and disabled, so it is looked up under the unpairing status.
        EndpointLink s = store.getLinkSet().findLink(EndpointLink.statusUnpairing, "", "PC-S");
        assertNotNull(s);
        assertEquals("B\u00fcro & Co", s.getLabel());
        EmailDomainQueues domains = store.getProfileState();
        assertEquals(EmailDomain.STATE_BLOCKED, domains.findTypeOf("4"));
        EmailDomain snap = (EmailDomain) domains.getQueue(EmailDomain.STATE_VERIFIED).getFirst();
        assertEquals("Snap & Share me&you@snap.example 60",
            snap.friendlyText + " " + snap.email + " " + snap.sortOrder);
      }
      // The settings that the phone mails back to the computer (AuthContext.flush) read the same.
      final StringBuffer mailed = new StringBuffer("<mail>");
      onQueue(() -> {
        SendLinkMailRequest request = new SendLinkMailRequest(true, new Endpoint(2, "PC-S", "PC S"));
        AuthController.fillLinkUpdates(AuthContext.getInstance(), request, EndpointLink.statusUnpairing, false);
        AuthController.fillInfoUpdates(AuthContext.getInstance(), request, EmailDomain.STATE_VERIFIED, true);
        request.writeXml(mailed);
      });
      // The mailed XML goes through the same handler, so saving and reading back must agree on
      // escaping.
      SettingsUpdateHandler back = parse(new SettingsUpdateHandler(), mailed.append("</mail>").toString());
      assertEquals("B\u00fcro & Co", ((DomainLink) back.links.getFirst()).domainName);
      assertEquals("me&you@snap.example", ((DomainSetting) back.domains.getFirst()).address);
    } finally {
      links(link("S", "disconnected"));
    }
  }

  /** A link of the server's links response: this phone to computer PC-id. */
  private static String link(String id, String status) {
    // The id goes into attributes unescaped, so it must not contain quotes, '<' or '&'.
    return "<linkinfo status=\"" + status + "\" linktype=\"1\" linkid=\"" + id
        + "\" unpairedtext=\"Your Computer\"><create et=\"2\" dname=\"PC " + id + "\" ename=\"PC-" + id
        + "\"/><head et=\"1\" dname=\"\" ename=\"\"/><tail et=\"2\" dname=\"PC " + id + "\" ename=\"PC-"
        + id + "\"/></linkinfo>";
  }

  /** Hands the server's links response to the phone. */
  private static void links(String linkInfos) throws Exception {
    final EndpointLinksResponse r = parse(new EndpointLinksResponse(),
        "<getendpointlinksresponse>" + linkInfos + "</getendpointlinksresponse>");
    onQueue(() -> AuthContext.getInstance().handleResponse(r));
  }

  /** "A2 B7": the stored status of each link. */
  private static String statuses(final String... ids) {
    // Links are listed in the order of ids; an id with no stored link adds nothing, so the string
    // comes out shorter.
    final StringBuilder sb = new StringBuilder();
    onQueue(() -> {
      ObjectList all = AuthContext.getInstance().getLinks();
      for (String id : ids) {
        for (int i = 0; i < all.size(); i++) {
          EndpointLink l = (EndpointLink) all.elementAt(i);
          if (l.linkId.equals(id)) {
            sb.append(sb.length() > 0 ? " " : "").append(id).append(l.status);
          }
        }
      }
    });
    return sb.toString();
  }

  /** Runs r on the control queue; what it throws is thrown here (the queue would hang). */
  private static void onQueue(final Runnable r) {
    // An array so the lambda can pass the throwable out.
    final Throwable[] thrown = new Throwable[1];
    Phone.onControlQueue(() -> {
      try {
        r.run();
      } catch (Throwable t) {
        thrown[0] = t;
      }
    });
    // Read after onControlQueue returns, which these tests rely on being after r has run.
    if (thrown[0] != null) {
      // Wrapped so that the test fails with the original throwable as the cause.
      throw new AssertionError(thrown[0]);
    }
  }

  /** Feeds the elements of xml to the response as the program's MessageParser does. */
  private static <T extends ResponseControlMsg> T parse(final T msg, String xml) throws Exception {
    // Encoded as UTF-8 so that the non-ASCII letter survives. The SAX parser turns "&amp;" into
    // '&' before handleElement sees it.
    SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
        new DefaultHandler() {
          public void startElement(String uri, String local, String qName, Attributes a) {
            // Only start tags are forwarded; text and end tags never reach the message.
            msg.handleElement(qName, a);
          }
        });
    return msg;
  }
}
