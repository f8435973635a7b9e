package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Object that is called from the XML parser class.
 *
 * The parser calls the handler functions in this class as each
 * xml element is found.
 *
 * The handler is the object to access the datastore
 */
public final class LinkListParser extends DefaultHandler
{
  /**
   * The link element being parsed.
   */
  private EndpointLink currentLink = null;
  
  /**
   * The auth state element being parsed.
   */
  private AuthState currentState = null;
  
  /**
   * Receives each parsed auth state.
   */
  private AuthDataStore handler = null;
  
  /**
   * Class constructor
   */
  public LinkListParser(AuthDataStore saveHandler)
  {
    this.handler = saveHandler;
  } // end LinkListParser

  /**
   *
   * @param namespaceURI
   * @param name
   * @param qname
   * @param attribs
   * @throws SAXException
   */
  public final void startElement(final String namespaceURI, 
    final String name, 
    final String qname, 
    final Attributes attribs)
    throws SAXException
  {
    if (0 == qname.compareTo (AuthState.getTagName()))
    {
      currentState = new AuthState (attribs);
      return;
    } // end authstate
    else if (0 == qname.compareTo(EndpointLink.getTagName()))
    {
      currentLink = new EndpointLink(attribs);
      return;
    } // end EndpointLink
    else if (0 == qname.compareTo(EndpointLink.getCreateTagName()))
    {
      // This needs an open link element; a create, head or tail tag outside one throws a
      // NullPointerException.
      currentLink.createData = new Endpoint(attribs);
      return;
    } // end CreateInfo
    else if (0 == qname.compareTo(EndpointLink.getHeadTagName()))
    {
      currentLink.headData = new Endpoint(attribs);
      return;
    } // end HeadInfo
    else if (0 == qname.compareTo(EndpointLink.getTailTagName()))
    {
      currentLink.tailData = new Endpoint(attribs);
      return;
    } // end TailInfo
    else if (0 == qname.compareTo(EmailDomain.getTagName()))
    {
      // This needs an open authstate element; outside one it throws a NullPointerException.
      currentState.addDomainInfo(new EmailDomain(attribs));
      return;
    } // end DomainInfo
    else
    {
      AuthManagerLog.info("Unknown element: " + qname);
    } //else
  } //end start_element

  /**
   * 
   * @param namespaceURI
   * @param name
   * @param qname
   * @throws SAXException
   */
  public final void endElement(final String namespaceURI, 
    final String name, 
    final String qname) 
    throws SAXException
  {
    if (0 == qname.compareTo (AuthState.getTagName()))
    {
    	// The finished state is handed over before the field is cleared.
    	handler.setState(currentState);
      currentState = null;
    } // end authstate
    else if (0 == qname.compareTo (EndpointLink.getTagName()))
    {
      // The link is added to the current state, so links must be nested inside an authstate
      // element.
      currentState.addLinkInfo (currentLink);
      currentLink = null;
    } // end EndpointLink
  } //end end_element
} // end LinkListParser
