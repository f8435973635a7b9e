/*
 * Parses the reply to an install alert request: the status attribute is kept as a parsed integer
 * in status, which stays 0 when absent, and any other attribute is only logged.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class InstallAlertResponse extends ResponseControlMsg {

  public int status = 0;

  public InstallAlertResponse(Attributes attrs) {
    super(ElementConstants.INSTALL_ALERT_RESPONSE, ElementConstants.INSTALL_ALERT_REQUEST);

    for (int i = 0; i < attrs.getLength(); i++) {
      if ( 0 == attrs.getQName(i).compareTo("status")) {
        status = StatusParser.parseStatus(attrs.getValue(i));
      } else {
        ControlMsgLog.log("Unknown attribute: " + attrs.getQName(i)
            + " = " + attrs.getValue(i));
      }
    }
  }

  public static String getMessageName() {
    return "installalertresponse";
  }

}
