/*
 * Reads an endpoint-declare response from element attributes: a parsed status, an id and an email.
 * Any other attribute is logged.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class EndpointDeclareResponse extends ResponseControlMsg
{
    public int status;
    public String id;
    public String email;
    
    public EndpointDeclareResponse(final Attributes attributes) {
        super(ElementConstants.ENDPOINT_DECLARE_RESPONSE, ElementConstants.ENDPOINT_DECLARE_REQUEST);
        // Status starts at 1, the value StatusParser gives for "ok". It is the result when the
        // attribute is absent. An attribute that is present but not recognized gives 0.
        this.status = 1;
        this.id = null;
        this.email = null;
        for (int i = 0; i < attributes.getLength(); ++i) {
            if (0 == attributes.getQName(i).compareTo("status")) {
                this.status = StatusParser.parseStatus(attributes.getValue(i));
            }
            else if (0 == attributes.getQName(i).compareTo("id")) {
                this.id = attributes.getValue(i);
            }
            else if (0 == attributes.getQName(i).compareTo("email")) {
                this.email = attributes.getValue(i);
            }
            else {
                ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
            }
        }
    }
    
    @Override
    public final void handleElement(final String name, final Attributes attributes) {
        name.compareTo(statusName());
    }
    
    public static String getTagName() {
        return "endpointdeclareresponse";
    }
    
    private static String statusName() {
        return "status";
    }
}
