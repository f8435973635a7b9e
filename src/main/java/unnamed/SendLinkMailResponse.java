/*
 * Response to the link-mail request, built from SAX attributes; the status attribute is passed to
 * StatusParser.parseStatus and any other attribute is logged as unknown.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class SendLinkMailResponse extends ResponseControlMsg {
   public SendLinkMailResponse(Attributes attributes) {
      // Passes both the response and the matching request element constants.
      super(ElementConstants.SEND_LINK_MAIL_RESPONSE, ElementConstants.SEND_LINK_MAIL_REQUEST);

      for(int i = 0; i < attributes.getLength(); ++i) {
         if(0 == attributes.getQName(i).compareTo("status")) {
            StatusParser.parseStatus(attributes.getValue(i));
         } else {
            ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
         }
      }

   }

   public static String getTagName() {
      return "sendlinkmailresponse";
   }
}
