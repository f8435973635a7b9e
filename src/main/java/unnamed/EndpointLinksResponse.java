/*
 * Collects the EndpointLink entries of a get endpoint links response as SAX elements arrive,
 * building each link and then filling in its endpoints.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class EndpointLinksResponse extends ResponseControlMsg
{
	public static String getTagName() { return "getendpointlinksresponse"; }
    
    /**
     * Filled in document order by handleElement; AuthController.processEndpointLinks drains it
     * from the front.
     */
    public ObjectList endpointLinks = null;

	public EndpointLinksResponse() {
		super(ElementConstants.GET_ENDPOINT_LINKS_RESPONSE, ElementConstants.GET_ENDPOINT_LINKS);
	    endpointLinks = new ObjectList();
	}

	public EndpointLinksResponse(Attributes atts) {
		super(ElementConstants.GET_ENDPOINT_LINKS_RESPONSE, ElementConstants.GET_ENDPOINT_LINKS);
		// No attributes to parse for this response header
	    for (int index = 0; index < atts.getLength(); index++) {
	    	ControlMsgLog.log("Unknown attribute: " + atts.getQName(index) + " = " + atts.getValue(index));
	    }
	    endpointLinks = new ObjectList();
	}
	
	/**
	 * Element order matters: a create, head or tail element is attached to the link added last, so
	 * it must follow its linkinfo element. Other tag names are ignored.
	 */
	public final void handleElement(String qName, Attributes atts)
	{
		// Contained in the control message, there are the endpoints
        if (qName.compareTo(EndpointLink.getTagName()) == 0) {
        	this.endpointLinks.addLast(new EndpointLink(atts));
        }
        else if (0 == qName.compareTo(EndpointLink.getCreateTagName())) {
            EndpointLink link = (EndpointLink)this.endpointLinks.getLast();
            link.createData = new Endpoint(atts);
        }
        else if (0 == qName.compareTo(EndpointLink.getHeadTagName())) {
            EndpointLink link = (EndpointLink)this.endpointLinks.getLast();
            link.headData = new Endpoint(atts);
        }
        else if (0 == qName.compareTo(EndpointLink.getTailTagName())) {
            EndpointLink link = (EndpointLink)this.endpointLinks.getLast();
            link.tailData = new Endpoint(atts);
        }		
	}
}
