/*
 * Reads a signup3 message: the di value as the phone number, sk, rk and an email flag.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class Signup3Response extends ResponseControlMsg
{
    /**
     * Fields start as null and false, and only attributes that are present fill them in.
     */
    public String phoneNumber;
    public String sk;
    public String rk;
    public boolean emailIndicator;
    
    public static String getTagName() {
        return "signup3";
    }
    
    public Signup3Response(final Attributes attributes) {
        super(ElementConstants.SIGNUP3, ElementConstants.NONE, false);
        for (int i = 0; i < attributes.getLength(); ++i) {
            if (0 == attributes.getQName(i).compareTo("di")) {
                this.phoneNumber = attributes.getValue(i);
            }
            else if (0 == attributes.getQName(i).compareTo("sk")) {
                this.sk = attributes.getValue(i);
            }
            else if (0 == attributes.getQName(i).compareTo("rk")) {
                this.rk = attributes.getValue(i);
            }
            else if (0 == attributes.getQName(i).compareTo("ei")) {
                // True only for the exact text "1". Any other value, such as "true", gives false.
                this.emailIndicator = (attributes.getValue(i).compareTo("1") == 0);
            }
            else {
                ControlMsgLog.log(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
            }
        }
        // di, sk and rk are required. If any one is missing the constructor throws, so no partial
        // object is returned.
        if (this.phoneNumber == null || this.sk == null || this.rk == null) {
            throw new RuntimeException("Not enough attributes to construct Signup3ControlMsg.");
        }
    }
}
