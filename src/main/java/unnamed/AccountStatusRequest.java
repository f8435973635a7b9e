package unnamed;

/**
 * Request asking for the account status.
 */
public final class AccountStatusRequest extends EnvInfoMessage
{
  /**
   * Constructor.
   */
  public AccountStatusRequest()
  {
    super(ElementConstants.ACCOUNT_GET_STATUS);
  } // end AccountStatusRequest

  /**
   * Gets the tag name of this request.
   *
   * @return String.
   */
  private static String tagName()
  {
    return "accountgetstatus";
  } // end tagName

  /**
   * Write Content XML into a StringBuffer.
   */
  public final void writeXml(StringBuffer stringBuffer)
  {
    // The envelope info is written first, so the tag follows it, e.g. "<accountgetstatus/>".
    writeEnvInfo(stringBuffer);
    stringBuffer.append("<");
    stringBuffer.append(tagName());
    stringBuffer.append("/>");
  } // end writeXml

} //end AccountStatusRequest
