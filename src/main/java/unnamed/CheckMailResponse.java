/*
 * Builds a check-mail response, either empty or from element attributes. The only attribute read
 * is r, as an integer; any other is logged.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class CheckMailResponse extends ResponseControlMsg
{
    /**
     * Defaults to 0 when the attribute is absent.
     */
    public int r;
    
    public CheckMailResponse() {
        super(ElementConstants.CHECK_MAIL, ElementConstants.NONE, false);
        this.r = 0;
    }
    
    public CheckMailResponse(final Attributes attributes) {
        super(ElementConstants.CHECK_MAIL, ElementConstants.NONE, false);
        this.r = 0;
        for (int i = 0; i < attributes.getLength(); ++i) {
            if (0 == attributes.getQName(i).compareTo("r")) {
                // Text that is not a number makes Integer.parseInt throw NumberFormatException, so
                // the constructor fails.
                this.r = Integer.parseInt(attributes.getValue(i));
            }
            else {
                ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
            }
        }
    }
    
    public static String getTagName() {
        return "checkmail";
    }
}
