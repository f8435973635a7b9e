/*
 * Stand-in for the service's server (not part of the phone client): answers the phone's control
 * requests (the elements after <envinfo> in a signed request envelope) from the stand-in's state.
 * Each answer is the element that the client's response class parses:
 *   accountgetstatus -> accountstatus, endpointdeclarerequest -> endpointdeclareresponse,
 *   getendpointlinksrequest -> getendpointlinksresponse, extlinkmyendpointrequest ->
 *   extlinkmyendpointresponse, installalertrequest -> installalertresponse,
 *   mailboxlistitemsrequest -> mailboxlistitemsresponse with its mailboxitem elements,
 *   mailboxdelitemrequest -> mailboxdelitemresponse, sendlinkmailrequest -> sendlinkmailresponse,
 *   beginmediauploadrequest -> beginmediauploadresponse, mediauploadstatusrequest ->
 *   mediauploadstatusresponse, forwardclientmediarequest -> forwardclientmediaresponse.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Computes the answer to each control request; called with the server's state lock held. */
final class ControlProtocol {

  /** Longest upload the stand-in accepts. */
  private static final int MAX_UPLOAD = 64 * 1024 * 1024;

  private final StandInServer server;

  ControlProtocol(StandInServer server) {
    this.server = server;
  }

  /**
   * The answer elements for one request element of account a. host is the Host the phone used
   * (for the chunk URL).
   */
  String answer(Account a, Element request, String host) throws IOException {
    String name = request.getTagName();
    switch (name) {
      case "accountgetstatus":
        return "<accountstatus status=\"" + (a.active ? "ok" : "fail") + "\"/>";
      case "endpointdeclarerequest":
        return endpointDeclare(a, request);
      case "getendpointlinksrequest":
        return endpointLinks(a);
      case "extlinkmyendpointrequest":
        return extLink(a, request);
      case "installalertrequest":
        return installAlert(a, request);
      case "mailboxlistitemsrequest":
        return mailboxList(a);
      case "mailboxdelitemrequest":
        return "<mailboxdelitemresponse status=\""
            + (a.mailbox.remove(request.getAttribute("msgid")) != null ? "ok" : "fail") + "\"/>";
      case "sendlinkmailrequest":
        return sendLinkMail(a, request);
      case "beginmediauploadrequest":
        return beginUpload(a, request, host);
      case "mediauploadstatusrequest":
        return uploadStatus(a, request);
      case "forwardclientmediarequest":
        return forward(a, request);
      default:
        throw new IOException("unknown request element <" + name + ">");
    }
  }

  private String endpointDeclare(Account a, Element request) {
    Element id = child(request, "aeid", "id");
    Element auth = child(request, "aeid", "auth");
    if (id == null || auth == null || !Wire.keyProof(a.key).equalsIgnoreCase(auth.getAttribute("v"))) {
      StandInServer.log(a.phoneNumber + ": endpoint declare refused (no proof of the key)");
      return "<endpointdeclareresponse status=\"fail\"/>";
    }
    a.endpoint = new Account.Endpoint(intAttribute(id, "et", Account.ET_PHONE),
        id.getAttribute("dname"), id.getAttribute("ename"));
    StandInServer.log(a.phoneNumber + ": endpoint declared " + a.endpoint);
    return "<endpointdeclareresponse status=\"ok\" id=\"" + Wire.esc(a.mobileId) + "\""
        + (a.email != null ? " email=\"" + Wire.esc(a.email) + "\"" : "") + "/>";
  }

  private static String endpointLinks(Account a) {
    SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    StringBuilder sb = new StringBuilder("<getendpointlinksresponse>");
    for (Account.Link l : a.links) {
      sb.append("<linkinfo status=\"").append(l.status)
          .append("\" linktype=\"1\" linkid=\"").append(Wire.esc(l.linkId))
          .append("\" unpairedtext=\"Your Computer\" modifydate=\"")
          .append(date.format(new Date(l.modified))).append("\" resource=\"PCLinkIcon\">")
          .append(l.create.xml("create")).append(l.head.xml("head")).append(l.tail.xml("tail"))
          .append("</linkinfo>");
    }
    return sb.append("</getendpointlinksresponse>").toString();
  }

  private String extLink(Account a, Element request) {
    Element info = child(request, "linkinfo");
    Account.Link link = info == null ? null : a.findLink(info.getAttribute("linkid"));
    boolean yes = "1".equals(request.getAttribute("yesno"));
    String status = "fail";
    if (link != null) {
      String before = link.status;
      if (yes) {
        if (Account.Link.PROPOSED.equals(before) || Account.Link.PAIRED.equals(before)) {
          link.setStatus(Account.Link.PAIRED);
          status = "ok";
        }
      } else if (Account.Link.PROPOSED.equals(info.getAttribute("status"))
          && Account.Link.PROPOSED.equals(before)) {
        link.setStatus(Account.Link.REJECTED);
        status = "ok";
      } else {
        if (!Account.Link.REJECTED.equals(before)) {
          link.setStatus(Account.Link.DISCONNECTED);
        }
        status = "ok";
      }
      StandInServer.log(a.phoneNumber + ": link " + link.linkId + " to " + link.tail
          + " answered yesno=" + (yes ? 1 : 0) + ": " + before + " -> " + link.status);
      if (!before.equals(link.status) && Account.Link.PAIRED.equals(link.status)) {
        // The computer side confirms the pairing: tell the phone to look at its links again.
        server.deliverMail(a, "<linkstatealert/>");
      }
    }
    return "<extlinkmyendpointresponse status=\"" + status + "\"/>";
  }

  private String installAlert(Account a, Element request) throws IOException {
    String to = request.getAttribute("email").trim();
    int at = to.indexOf('@');
    if (at <= 0 || at == to.length() - 1) {
      return "<installalertresponse status=\"fail\"/>";
    }
    File outbox = server.folder("outbox");
    int n = outbox.list() == null ? 1 : outbox.list().length + 1;
    File mail = new File(outbox, String.format("%04d-%s.eml", n, Wire.safeName(to)));
    String text = "From: setup@standin.invalid\r\n"
        + "To: " + to + "\r\n"
        + "Date: " + new Date() + "\r\n"
        + "Subject: Set up photo sending from your phone\r\n"
        + "\r\n"
        + "The phone " + a.phoneNumber + " asked for setup instructions for this address.\r\n"
        + "Reply with the upload address of your photo service to have it added to the phone.\r\n";
    Files.write(mail.toPath(), text.getBytes(StandardCharsets.UTF_8));
    StandInServer.log(a.phoneNumber + ": setup mail written to " + mail);
    return "<installalertresponse status=\"ok\"/>";
  }

  private static String mailboxList(Account a) {
    StringBuilder sb = new StringBuilder("<mailboxlistitemsresponse>");
    for (java.util.Map.Entry<String, String> item : a.mailbox.entrySet()) {
      sb.append("<mailboxitem id=\"").append(Wire.esc(item.getKey())).append("\">")
          .append(item.getValue()).append("</mailboxitem>");
    }
    return sb.append("</mailboxlistitemsresponse>").toString();
  }

  private String sendLinkMail(Account a, Element request) throws IOException {
    Element recv = child(request, "mailrecv");
    Element settings = child(request, "msg", "settingsupdate");
    Account.Link link = recv == null ? null : a.findLinkByTail(recv.getAttribute("ename"));
    if (settings == null || link == null || !Account.Link.PAIRED.equals(link.status)) {
      return "<sendlinkmailresponse status=\"fail\"/>";
    }
    for (Element l : children(child(settings, "links"), "link")) {
      Account.Link target = a.findLinkByTail(l.getAttribute("tail"));
      if (target != null && target.head.name.equals(l.getAttribute("head"))) {
        target.enabled = "true".equals(l.getAttribute("enabled"));
        Element setting = child(l, "setting");
        if (setting != null && "domainname".equals(setting.getAttribute("type"))) {
          target.tail.displayName = setting.getAttribute("value");
        }
      }
    }
    for (Element d : children(child(settings, "email"), "domain")) {
      Element address = child(d, "address");
      a.domains.put(intAttribute(d, "domaintype", 0), new Account.Domain(
          intAttribute(d, "domaintype", 0), "true".equals(d.getAttribute("enabled")),
          d.getAttribute("friendlytext"), intAttribute(d, "sortorder", -1),
          address == null ? "" : address.getAttribute("addr")));
    }
    File box = server.folder("computers/" + Wire.safeName(link.tail.name));
    int n = box.list() == null ? 1 : box.list().length + 1;
    File mail = new File(box, String.format("%04d-settingsupdate.xml", n));
    Files.write(mail.toPath(), serialize(settings).getBytes(StandardCharsets.UTF_8));
    StandInServer.log(a.phoneNumber + ": settings mailed to computer " + link.tail + ": " + mail);
    return "<sendlinkmailresponse status=\"ok\"/>";
  }

  private String beginUpload(Account a, Element request, String host) {
    Element meta = child(request, "metadata");
    int length = meta == null ? -1 : intAttribute(meta, "bytelen", -1);
    if (!a.active || length < 0 || length > MAX_UPLOAD) {
      StandInServer.log(a.phoneNumber + ": upload refused (" + (a.active ? "length " + length
          : "account inactive") + ")");
      return "<beginmediauploadresponse status=\"fail\"/>";
    }
    Upload u = new Upload(a, meta.getAttribute("sourcefilename"), meta.getAttribute("mimetype"),
        length);
    a.uploads.put(u.id, u);
    server.uploadsById.put(u.id, u);
    String url = "http://" + host + "/chunk/" + u.id;
    StandInServer.log(a.phoneNumber + ": upload " + u.id + " begun for " + u.sourceFileName
        + " (" + length + " bytes)");
    return "<beginmediauploadresponse status=\"ok\"><mediaid id=\"" + u.id + "\" control=\""
        + u.control + "\" data=\"" + Wire.esc(url) + "\"/></beginmediauploadresponse>";
  }

  private String uploadStatus(Account a, Element request) throws IOException {
    Upload u = upload(a, child(request, "mediaid"));
    if (u == null) {
      return "<mediauploadstatusresponse status=\"fail\"/>";
    }
    StringBuilder sb = new StringBuilder("<mediauploadstatusresponse status=\"ok\">");
    List<int[]> missing = u.missing();
    for (int[] r : missing) {
      sb.append("<b offset=\"").append(r[0]).append("\" length=\"").append(r[1]).append("\"/>");
    }
    u.rebuild(server.folder("uploads"));
    StandInServer.log(a.phoneNumber + ": upload " + u.id + " status: " + missing.size()
        + " ranges missing" + (u.file != null ? ", rebuilt as " + u.file : ""));
    return sb.append("</mediauploadstatusresponse>").toString();
  }

  private String forward(Account a, Element request) throws IOException {
    Upload u = upload(a, child(request, "m"));
    if (u != null) {
      u.rebuild(server.folder("uploads"));
    }
    if (u == null || u.file == null || !a.active) {
      StandInServer.log(a.phoneNumber + ": forward refused (" + (u == null ? "unknown upload"
          : u.file == null ? "upload incomplete" : "account inactive") + ")");
      return "<forwardclientmediaresponse status=\"fail\"/>";
    }
    boolean all = true;
    List<String> folders = new ArrayList<>();
    for (Element dest : children(child(request, "destinations"), "dest")) {
      Account.Link link = a.findLinkByTail(dest.getAttribute("ename"));
      if (link != null && Account.Link.PAIRED.equals(link.status)) {
        folders.add("computer-" + Wire.safeName(link.tail.name));
      } else {
        StandInServer.log(a.phoneNumber + ": no paired computer " + dest.getAttribute("ename"));
        all = false;
      }
    }
    for (Element dest : children(child(request, "emaildestinations"), "emaildest")) {
      String email = dest.getAttribute("email");
      if (email.indexOf('@') > 0) {
        folders.add("email-" + Wire.safeName(dest.getAttribute("domain") + "-" + email));
      } else {
        all = false;
      }
    }
    for (String f : folders) {
      File dir = server.folder("forwards/" + f);
      File target = new File(dir, u.fileName());
      for (int i = 1; target.exists(); i++) {
        target = new File(dir, i + "-" + u.fileName());
      }
      Files.copy(u.file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      server.forwards.add(u.id + " " + u.fileName() + " -> " + target);
      StandInServer.log(a.phoneNumber + ": forwarded " + u.fileName() + " to " + target);
    }
    return "<forwardclientmediaresponse status=\"" + (all ? "ok" : "fail") + "\"/>";
  }

  /** The account's upload named by a mediaid / m element (id and control must match). */
  private static Upload upload(Account a, Element mediaId) {
    if (mediaId == null) {
      return null;
    }
    Upload u = a.uploads.get(mediaId.getAttribute("id").toLowerCase());
    return u != null && u.control.equals(mediaId.getAttribute("control")) ? u : null;
  }

  /** The settings update that the stand-in would send for the account's current settings. */
  static String settingsUpdate(Account a) {
    StringBuilder sb = new StringBuilder("<settingsupdate><links>");
    for (Account.Link l : a.links) {
      if (Account.Link.PAIRED.equals(l.status)) {
        sb.append("<link domaintype=\"").append(l.tail.type).append("\" enabled=\"")
            .append(l.enabled).append("\" head=\"").append(Wire.esc(l.head.name))
            .append("\" tail=\"").append(Wire.esc(l.tail.name))
            .append("\"><setting type=\"domainname\" value=\"")
            .append(Wire.esc(l.tail.displayName)).append("\"/></link>");
      }
    }
    sb.append("</links><email>");
    for (Account.Domain d : a.domains.values()) {
      sb.append("<domain domaintype=\"").append(d.type).append("\" enabled=\"").append(d.enabled)
          .append("\" friendlytext=\"").append(Wire.esc(d.friendlyText))
          .append("\" sortorder=\"").append(d.sortOrder).append("\"><address addr=\"")
          .append(Wire.esc(d.address)).append("\"/></domain>");
    }
    return sb.append("</email></settingsupdate>").toString();
  }

  /** The first element along the path of child tag names, or null. */
  static Element child(Element e, String... path) {
    Element current = e;
    for (String name : path) {
      if (current == null) {
        return null;
      }
      List<Element> found = children(current, name);
      current = found.isEmpty() ? null : found.get(0);
    }
    return current;
  }

  static List<Element> children(Element e, String name) {
    List<Element> list = new ArrayList<>();
    if (e != null) {
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
          list.add((Element) n);
        }
      }
    }
    return list;
  }

  static int intAttribute(Element e, String name, int fallback) {
    try {
      return Integer.parseInt(e.getAttribute(name).trim());
    } catch (NumberFormatException ex) {
      return fallback;
    }
  }

  private static String serialize(Element e) throws IOException {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter w = new StringWriter();
      t.transform(new DOMSource(e), new StreamResult(w));
      return w.toString();
    } catch (TransformerException ex) {
      throw new IOException(ex);
    }
  }
}
