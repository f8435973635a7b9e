package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse the control messages received from the Mobile Control network servlet.
 * <p>
 * Callback to the handler class as the elements in the Control Message are
 * parsed. The elements in the Control Messages are a series of
 * non-recursive xml format calls to the Mobile Control servlet.
 */

public final class MessageParser extends DefaultHandler
{
  /**
   * Vector of parsed objects.
   */
  public ObjectList results = new ObjectList();

  /**
   * Hmac value from the envelope to verify against.
   */
  private String hmac = null;
  
  /**
   * The handler requesting the parsed objects.
   */
  private TaskHandler callback = null;
  
  /**
   * Byte array that was received. Used for hmac validation.
   */
  private byte[] data = null;

  /**
   * Whether parsed messages are dispatched only at the end
   * of the envelope.
   */
  private boolean checkHmac = false;
  
  /**
   * Whether hmac validation has been run yet.
   */
  private boolean verified = false;
  
  /**
   * Whether hmac validation has succeeded.
   */
  private boolean verifyResult = false;
  
  /**
   * Create a MessageParser.
   *
   * @param data The byte array that was received from the network. This is
   * used for checking the hmac in verify().
   * @param handler The handler that receives the dispatch actions.
   * @param verifySignature Whether messages are dispatched only at the
   * end of the envelope.
   */
  public MessageParser(byte data[], 
                        final TaskHandler handler, 
                        boolean verifySignature)
  {
    this.callback = handler;
    this.data = data;
    this.checkHmac = verifySignature;
  } // end Parser

  /**
   * The startElement callback handler.
   *
   * Creates a Response data object and assigns it to the
   * top of the stack_ for the corresponding xml req.  These
   * elements are special handlers for the higher level elements,
   * everything else will be lower level details of these elements.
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
    ResponseControlMsg op = null;

    if (0 == qname.compareTo("envelope"))
    {
      for (int i = 0; (i < attribs.getLength()); i++)
      {
        if (0 == attribs.getQName(i).compareTo("hmac"))
        {
          // With several hmac attributes, the last one is kept.
          hmac = attribs.getValue(i);
        } // if hmac
      } // forEach attribute 
    } // if envelope
    else if (0 == qname.compareTo(Signup3Response.getTagName()))
    {
      op = new Signup3Response(attribs);
    } // if signup3 response
    else if (0 == qname.compareTo(CheckMailResponse.getTagName()))
    {
      op = new CheckMailResponse(attribs);
    } // if check mail response
    else if (0 == qname.compareTo(EndpointDeclareResponse.getTagName()))
    {
      op = new EndpointDeclareResponse(attribs);
    } // if endpoint declare response
    else if (0 == qname.compareTo(ExtLinkMyEndpointResponse.getTagName()))
    {
      op = new ExtLinkMyEndpointResponse(attribs);
    } // if ext link my endpoint response
    else if (0 == qname.compareTo(EndpointLinksResponse.getTagName()))
    {
      op = new EndpointLinksResponse(attribs);
    } // if endpoint links response
    else if (0 == qname.compareTo(LinkStateAlert.getTagName()))
    {
      op = new LinkStateAlert(attribs);
    } // if link state alert
    else if (0 == qname.compareTo(MailboxListItemsResponse.getTagName()))
    {
      op = new MailboxListItemsResponse(attribs);
    } // if mailbox list
    else if (0 == qname.compareTo(MailboxItemResponse.getTagName()))
    {
      op = new MailboxItemResponse(attribs);
    } // if mailbox item
    else if (0 == qname.compareTo(MailboxDeleteItemResponse.tagName()))
    {
      op = new MailboxDeleteItemResponse(attribs);
    } // if mailbox delete item
    else if (0 == qname.compareTo(SettingsUpdateHandler.getTagName()))
    {
      op = new SettingsUpdateHandler(attribs);
    } // if settings update
    else if (0 == qname.compareTo(RetryDataResponse.getTagName()))
    {
      op = new RetryDataResponse(attribs);
    } // if retry-data
    else if (0 == qname.compareTo(InstallAlertResponse.getMessageName()))
    {
      op = new InstallAlertResponse(attribs);
    } // install alert
    else if (0 == qname.compareTo(ForwardMediaResponse.tagName()))
    {
      op = new ForwardMediaResponse(attribs);
    } // forward media response
    else if (0 == qname.compareTo(MediaUploadStatusResponse.getTagName()))
    {
      op = new MediaUploadStatusResponse(attribs);
    } // media upload status response
    else if (0 == qname.compareTo(BeginMediaUploadResponse.getMessageName()))
    {
      op = new BeginMediaUploadResponse(attribs);
    } // begin media upload response
    else if (0 == qname.compareTo(AccountStatusResponse.getTagName()))
    {
      op = new AccountStatusResponse(attribs);
    } // account status response
    else if (0 == qname.compareTo(SendLinkMailResponse.getTagName()))
    {
      op = new SendLinkMailResponse(attribs);
    } // send link mail response
    else
    {
      // Header elements
      ResponseControlMsg current;
      // Child elements go to the most recent message, which sits first in the list because of
      // addFirst.
      if (!results.isEmpty())
      {
        current = (ResponseControlMsg)results.getFirst();
        if (current != null)
        {
          current.handleElement (qname, attribs);                        
        } // if operation exists
      } //if results
    } // if good qname

    if (op != null)
    {
      // New messages go to the front, so dispatch later runs in reverse order of arrival.
      results.addFirst(op);
    } // if this control message can be handled    
  } // end startElement

  /**
   * At the end of the envelope, or at any element end when hmac
   * checking is off, dispatch all parsed Control Messages. Secure
   * messages are dispatched only if the hmac verifies.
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
    // With hmac checking off, each element end dispatches all pending messages, even before the
    // envelope closes.
    if ("envelope".compareTo(qname) == 0
      || !checkHmac)
    {
      ResponseControlMsg cm = null;
      while (!results.isEmpty())
      {
        cm = (ResponseControlMsg)results.removeFirst();
        // Only secure messages need a good hmac; others are dispatched even if verification fails.
        if (!cm.secure || verify())
        {
          callback.handle (new ResponseDispatchAction (cm));
        } // if unsecure or verification is successful
      } // while results
    } //if end of envelope
  } //end end_element

  /**
   * Checks the received bytes against the hmac using HmacSha1.
   * @return true if message is verified.
   */
  private boolean verify()
  {
    if (!verified)
    {
      // A missing hmac or missing data leaves the result false, so secure messages are dropped.
      if (data != null && hmac != null)
      {
        HmacSha1 mac = new HmacSha1(AuthContext.getInstance().authKey);
        mac.update(data, 0, data.length);
        verifyResult = mac.verify(hmac);
      } // if byte data and hmac is populated
      // The result is cached, so the hash runs at most once per parser.
      verified = true;
    } // Verify must be done only once.
    
    return verifyResult;
  } // end verify
} // end MessageParser
