package unnamed;

import org.xml.sax.Attributes;

/**
 * Parsed xml data of a mailbox delete item response.
 */
public final class MailboxDeleteItemResponse extends ResponseControlMsg
{
  /**
   * Constructor
   */
  public MailboxDeleteItemResponse(Attributes attribs)
  {
    super(ElementConstants.MAILBOX_DEL_ITEM_RESPONSE, ElementConstants.MAILBOX_DEL_ITEM_REQUEST);
    
    // Every attribute other than status is logged and otherwise ignored.
    for (int i = 0; i < attribs.getLength(); i++)
    {
      if (0 == attribs.getQName(i).compareTo("status"))
      {
          // The parsed status result is not kept in this object.
          StatusParser.parseStatus(attribs.getValue(i));
      } // if status
      else
      {
        ControlMsgLog.log("Unknown attribute: " + 
          attribs.getQName(i) + " = " + attribs.getValue(i));
      }
    } // forEach attribute
  } // end MailboxDeleteItemResponse
  
  /**
   * Get the tag name of this element.
   *
   * @return the tag name String.
   */
  public static String tagName()
  {
    return "mailboxdelitemresponse";
  } // end tagName
  
} // end MailboxDeleteItemResponse
