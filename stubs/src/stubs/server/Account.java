/*
 * Stand-in for the service's server (not part of the phone client): one subscriber's account as
 * the stand-in server keeps it - the phone's number, its shared key, its declared endpoint, its
 * links to computers, its mailbox, its email destinations and its uploads.
 */
package stubs.server;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** A subscriber's state on the stand-in server. All access is synchronized by the server. */
final class Account implements Serializable {

  private static final SecureRandom RANDOM = new SecureRandom();

  /** Endpoint type of a phone and of a computer (the et attribute). */
  static final int ET_PHONE = 1;
  static final int ET_COMPUTER = 2;

  /** The phone number given at sign-up (di of signup3). */
  final String phoneNumber;
  /** Email given at sign-up, or null (signup3 ei="1" when set). */
  String email;
  /** The 32-byte shared key (signup3 sk + rk). */
  byte[] key;
  /** The id given to the phone in endpointdeclareresponse. */
  final String mobileId = UUID.randomUUID().toString().toUpperCase();
  /** Whether the subscription is paid; only StandInServer.setActive (a test's call) sets it. */
  boolean active;

  /** The phone's endpoint as declared in endpointdeclarerequest; null until declared. */
  Endpoint endpoint;

  final List<Link> links = new ArrayList<>();
  /** Mailbox items by id, in arrival order; each value is the XML carried inside the item. */
  final Map<String, String> mailbox = new LinkedHashMap<>();
  /** Email destinations by domain type, as settings updates carry them. */
  final Map<Integer, Domain> domains = new TreeMap<>();
  final Map<String, Upload> uploads = new LinkedHashMap<>();

  /** Number of coming control requests to answer with retrydata, and its delays. */
  int retryCount;
  int retryMin;
  int retryMax;

  Account(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    newKey();
  }

  /** Gives the account a fresh random key (a new sign-up). */
  void newKey() {
    key = new byte[32];
    RANDOM.nextBytes(key);
  }

  Link findLink(String linkId) {
    for (Link l : links) {
      if (l.linkId.equalsIgnoreCase(linkId)) {
        return l;
      }
    }
    return null;
  }

  /**
   * The link between this phone and the computer with endpoint name tailName: the paired one if
   * there is one, else the newest; null when there is none.
   */
  Link findLinkByTail(String tailName) {
    Link found = null;
    for (Link l : links) {
      if (l.tail.name.equals(tailName)) {
        if (Link.PAIRED.equals(l.status)) {
          return l;
        }
        found = l;
      }
    }
    return found;
  }

  /** An endpoint: et, dname, ename. */
  static final class Endpoint implements Serializable {
    final int type;
    String displayName;
    final String name;

    Endpoint(int type, String displayName, String name) {
      this.type = type;
      this.displayName = displayName == null ? "" : displayName;
      this.name = name;
    }

    String xml(String tag) {
      return "<" + tag + " et=\"" + type + "\" dname=\"" + Wire.esc(displayName) + "\" ename=\""
          + Wire.esc(name) + "\"/>";
    }

    @Override
    public String toString() {
      return displayName + " (" + name + ", et=" + type + ")";
    }
  }

  /** A link from the phone (head) to a computer (tail). */
  static final class Link implements Serializable {
    /** The states as the links response names them. */
    static final String PROPOSED = "proposed";
    static final String PAIRED = "paired";
    static final String REJECTED = "rejected";
    static final String DISCONNECTED = "disconnected";

    final String linkId = UUID.randomUUID().toString().toUpperCase();
    String status = PROPOSED;
    final Endpoint create;
    final Endpoint head;
    final Endpoint tail;
    /** Whether the phone sends to this computer (settings update link enabled). */
    boolean enabled = true;
    long modified = System.currentTimeMillis();

    Link(Endpoint create, Endpoint head, Endpoint tail) {
      this.create = create;
      this.head = head;
      this.tail = tail;
    }

    void setStatus(String status) {
      this.status = status;
      modified = System.currentTimeMillis();
    }
  }

  /** An email destination (domain) of the account. */
  static final class Domain implements Serializable {
    final int type;
    boolean enabled;
    String friendlyText;
    int sortOrder;
    String address;

    Domain(int type, boolean enabled, String friendlyText, int sortOrder, String address) {
      this.type = type;
      this.enabled = enabled;
      this.friendlyText = friendlyText == null ? "" : friendlyText;
      this.sortOrder = sortOrder;
      this.address = address == null ? "" : address;
    }
  }
}
