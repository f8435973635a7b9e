/*
 * Response message built from SAX attributes and paired with the endpoint link request type; its
 * status attribute is passed to StatusParser.parseStatus and any other attribute is logged as
 * unknown.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class ExtLinkMyEndpointResponse extends ResponseControlMsg {
   public ExtLinkMyEndpointResponse(Attributes attributes) {
      super(ElementConstants.EXT_LINK_MY_ENDPOINT_RESPONSE, ElementConstants.EXT_LINK_MY_ENDPOINT_REQUEST);

      for(int i = 0; i < attributes.getLength(); ++i) {
         if(0 == attributes.getQName(i).compareTo("status")) {
            StatusParser.parseStatus(attributes.getValue(i));
         } else {
            ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
         }
      }

   }

   public static String getTagName() {
      return "extlinkmyendpointresponse";
   }
}
