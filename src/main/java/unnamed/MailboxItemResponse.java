/*
 * Parses one mailbox-list item from its element attributes. Only an exact, case-sensitive match on
 * "id" stores a value, and every other attribute is logged and ignored. Through the two-argument
 * ResponseControlMsg constructor it is a signed response answering the mailbox-list request.
 */
package unnamed;

import org.xml.sax.Attributes;

// Item of a mailbox list
public final class MailboxItemResponse extends ResponseControlMsg
{
    public static String getTagName()
    {
        return "mailboxitem";
    }
    
    /**
     * Stays null when the element has no id attribute.
     */
    public String id;
    
    public MailboxItemResponse(final Attributes attributes)
    {
        super(ElementConstants.MAILBOX_ITEM, ElementConstants.MAILBOX_LIST_ITEMS);
        for (int i = 0; i < attributes.getLength(); i += 1)
        {
            if (0 == attributes.getQName(i).compareTo("id"))
            {
                this.id = attributes.getValue(i);
            }
            else
            {
                ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").
                        append(attributes.getQName(i)).append(" = ").
                        append(attributes.getValue(i)).toString());
            }            
        }
            
    }
    
}
