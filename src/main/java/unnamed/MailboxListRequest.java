/*
 * Serializes the mailbox-list request as environment info followed by one empty, self-closing
 * element with no attributes.
 */
package unnamed;

public final class MailboxListRequest extends EnvInfoMessage
{
    public MailboxListRequest()
    {
        super(ElementConstants.MAILBOX_LIST_ITEMS);
    }
    
    public void writeXml(final StringBuffer stringBuffer)
    {
        writeEnvInfo(stringBuffer);
        stringBuffer.append("<").
        append("mailboxlistitemsrequest").
        append("/>");
    }
}
