package unnamed;

/**
 * Request answering a link with yes or no.
 */
public final class ExtLinkRequest extends EnvInfoMessage
{
  /**
   * The link 
   */
  private EndpointLink link = null;
  private boolean yesNo = false;
  /**
   * The linkauth attribute is always written empty.
   */
  private String linkAuth = "";

  /**
   * Create an Extended Link Request.
   *
   * @param yesNo Whether the link is accepted.
   * @param savedLink The EndpointLink to populate this request.
   */
  public ExtLinkRequest(final boolean yesNo, 
    final EndpointLink savedLink)
  {
    super(ElementConstants.EXT_LINK_MY_ENDPOINT_REQUEST);
    this.yesNo = yesNo;
    this.link = savedLink;
  } // end ExtLinkRequest

  /**
   * Create XML for the extended link that
   * is passed in at construction time.
   */
  public final void writeXml(StringBuffer sb)
  {
    writeEnvInfo(sb);
    sb.append("<");
    sb.append(tagName());
    sb.append(" yesno=\"");
    if (yesNo)
    {
      sb.append("1");
    } // if accepted
    else
    {
      sb.append("0");
    } // if declined
    sb.append("\"");
    sb.append(" linkauth=\"");
    // This value is not escaped.
    sb.append(this.linkAuth);
    sb.append("\">");    
    sb.append("<linkinfo linktype=\"");
    sb.append(link.linkType);
    sb.append("\" status=\"");
    // A status outside all three groups leaves the status attribute empty.
    if (link.status.equals(EndpointLink.statusProposed)
      || link.status.equals(EndpointLink.statusAccepted)
      || link.status.equals(EndpointLink.statusDeclined))
    {
      sb.append("proposed");
    } // if proposed, accepted or declined
    else if (link.status.equals(EndpointLink.statusPaired)
      || link.status.equals(EndpointLink.statusUnpairing))
    {
      sb.append("paired");
    } // if paired or unpairing
    else if (link.status.equals(EndpointLink.statusRejected)
      || link.status.equals(EndpointLink.statusPairing))
    {
      sb.append("disconnected");
    } // if rejected or pairing
    sb.append("\" linkid=\"");
    sb.append(link.linkId);
    sb.append("\">");    

    // The create, head and tail parts must be set, or these calls throw a NullPointerException.
    link.createData.appendXml(sb, "create");
    link.headData.appendXml(sb, "head");
    link.tailData.appendXml(sb, "tail");

    sb.append("</linkinfo></");
    sb.append(tagName());
    sb.append(">");
  } // end writeXml

  /**
   * Get the tag name of this element.
   *
   * @return the tag name String.
   */
  private static String tagName()
  {
    return "extlinkmyendpointrequest";
  } // end tagName

} //end ExtLinkRequest
