package unnamed;

import org.xml.sax.Attributes;

/**
 * Parsed xml data for Mobile Forwarded Media.
 */
public final class ForwardMediaResponse extends ResponseControlMsg
{
  /**
   * Creates the response from the attributes of its element.
   */
  public ForwardMediaResponse(Attributes attribs)
  {
    super(ElementConstants.FORWARD_MEDIA_RESPONSE, ElementConstants.FORWARD_CLIENT_MEDIA);

    for (int i = 0; i < attribs.getLength(); i++)
    {
      // Every attribute other than status is logged and otherwise ignored.
      if (0 == attribs.getQName(i).compareTo("status"))
      {
        // The parsed status result is not kept in this object.
        StatusParser.parseStatus(attribs.getValue(i));
      }
      else
      {
        MediaControlMsgLog.info("Unknown attribute: " +
          attribs.getQName(i) + " = " + attribs.getValue(i));
      } 
    } // forEach attribute
  } // end ForwardMediaResponse

  /**
   * Get the tag name of this element.
   *
   * @return the tag name String.
   */
  public static String tagName()
  {
    return "forwardclientmediaresponse";
  } // end tagName

} // end ForwardMediaResponse
