/*
 * A mailbox list-items response. It reads no attributes of its own.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class MailboxListItemsResponse extends ResponseControlMsg
{
    public MailboxListItemsResponse(final Attributes attributes) {
        super(ElementConstants.MAILBOX_LIST_ITEMS_RESPONSE, ElementConstants.MAILBOX_LIST_ITEMS);
        // Every attribute is logged as unknown, because none is recognized.
        for (int i = 0; i < attributes.getLength(); ++i) {
            ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
        }
    }
    
    public static String getTagName() {
        return "mailboxlistitemsresponse";
    }
}
