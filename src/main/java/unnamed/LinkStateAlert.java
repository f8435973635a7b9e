/*
 * Alert message paired with the endpoint link request type; it recognizes no attributes, so the
 * attribute constructor logs every one it receives as unknown, and the no-argument constructor
 * builds it with none.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class LinkStateAlert extends ResponseControlMsg {
   public LinkStateAlert() {
      super(ElementConstants.LINK_STATE_ALERT, ElementConstants.EXT_LINK_MY_ENDPOINT_REQUEST);
   }

   public LinkStateAlert(Attributes attributes) {
      super(ElementConstants.LINK_STATE_ALERT, ElementConstants.EXT_LINK_MY_ENDPOINT_REQUEST);

      for(int i = 0; i < attributes.getLength(); ++i) {
         StringBuffer message = (new StringBuffer()).append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ");
         String value = attributes.getValue(i);
         ControlMsgLog.log(message.append(value).toString());
      }

   }

   public static String getTagName() {
      return "linkstatealert";
   }
}
