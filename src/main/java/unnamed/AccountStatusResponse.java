/*
 * Turns an account-status element's attributes into a response message. The one recognized
 * attribute, status, goes through StatusParser. Any other attribute is logged and skipped.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class AccountStatusResponse extends ResponseControlMsg
{
    /**
     * Stays 0 when no status attribute is present, or when StatusParser does not recognize the
     * text.
     */
    private int status;
    
    public AccountStatusResponse(final Attributes attributes) {
        super(ElementConstants.ACCOUNT_STATUS, ElementConstants.ACCOUNT_STATUS_REQUEST);
        this.status = 0;
        for (int i = 0; i < attributes.getLength(); ++i) {
            // compareTo is an exact, case-sensitive match, so "Status" would be logged as unknown.
            if (0 == attributes.getQName(i).compareTo("status")) {
                this.status = StatusParser.parseStatus(attributes.getValue(i));
            }
            else {
                ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
            }
        }
    }
    
    public static String getTagName() {
        return "accountstatus";
    }
    
    /**
     * True only when status is 3, which StatusParser returns for the text "fail".
     */
    public final boolean isStatusActive() {
        return this.status == 3;
    }
}
