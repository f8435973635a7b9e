/*
 * One email destination: its type, address, display text, sort order and state. It is filled from
 * an XML element's attributes and written back out as an emaildomain or emaildest element. States
 * are the Integer constants 0 to 3. Helper methods turn the state and type into a label, a checked
 * flag and an added flag.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class EmailDomain implements StatusSource
{
    /**
     * The state constants are boxed Integers compared with equals, so a parsed value such as new
     * Integer(2) matches STATE_VERIFIED.
     */
    public static final Integer STATE_NONE;
    public static final Integer STATE_PENDING;
    public static final Integer STATE_VERIFIED;
    public static final Integer STATE_BLOCKED;
    public String domainType;
    public String email;
    public String friendlyText;
    public int sortOrder;
    /**
     * Starts as STATE_NONE. A parsed emaildomainstatevalue replaces it with whatever number was
     * given, even one outside 0 to 3.
     */
    public Integer domainState;
    private String resource;
    
    public EmailDomain() {
        this.domainType = null;
        this.email = null;
        this.friendlyText = null;
        this.sortOrder = 0;
        this.domainState = EmailDomain.STATE_NONE;
        this.resource = null;
    }
    
    public EmailDomain(final Attributes attributes) {
        this.domainType = null;
        this.email = null;
        this.friendlyText = null;
        this.sortOrder = 0;
        this.domainState = EmailDomain.STATE_NONE;
        this.resource = null;
        for (int i = 0; i < attributes.getLength(); ++i) {
            if (0 == attributes.getQName(i).compareTo("domaintype")) {
                this.domainType = attributes.getValue(i);
            }
            else if (0 == attributes.getQName(i).compareTo("email")) {
                this.email = attributes.getValue(i);
            }
            else if (0 == attributes.getQName(i).compareTo("emaildomainstatevalue")) {
                // A value that is not a number throws NumberFormatException out of the
                // constructor.
                this.domainState = new Integer(Integer.parseInt(attributes.getValue(i)));
            }
            else if (0 == attributes.getQName(i).compareTo("friendlytext")) {
                this.friendlyText = attributes.getValue(i);
            }
            else if (0 == attributes.getQName(i).compareTo("sortorder")) {
                this.sortOrder = Integer.parseInt(attributes.getValue(i));
            }
            else if (0 == attributes.getQName(i).compareTo("resource")) {
                this.resource = attributes.getValue(i);
            }
            else {
                // Unknown attributes are logged through AuthManagerLog, not ControlMsgLog as in
                // the response classes.
                AuthManagerLog.info(new StringBuffer().append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ").append(attributes.getValue(i)).toString());
            }
        }
    }
    
    /**
     * Writes, for example, <emaildomain emaildomainstatevalue="2" domaintype="3" email="a@b"
     * friendlytext="Mail" sortorder="0"/>.
     */
    public final void writeXml(final StringBuffer sb) {
        // A null field comes out as the text "null"; the text fields are escaped.
        sb.append("<");
        sb.append("emaildomain");
        sb.append(" emaildomainstatevalue=\"");
        sb.append(this.domainState);
        sb.append("\" domaintype=\"");
        ByteUtil.appendXmlEscaped(String.valueOf(this.domainType), sb);
        sb.append("\" email=\"");
        ByteUtil.appendXmlEscaped(String.valueOf(this.email), sb);
        sb.append("\" friendlytext=\"");
        ByteUtil.appendXmlEscaped(String.valueOf(this.friendlyText), sb);
        sb.append("\" sortorder=\"");
        sb.append(this.sortOrder);
        // resource is written only when set. This keeps a null resource out of the output, unlike
        // the other text fields.
        if (null != this.resource) {
            sb.append("\" resource=\"");
            ByteUtil.appendXmlEscaped(this.resource, sb);
        }
        sb.append("\"/>");
    }
    
    public final void writeDest(final StringBuffer sb) {
        sb.append("<emaildest ");
        XmlWriter.appendAttribute(sb, "domain", this.domainType);
        XmlWriter.appendAttribute(sb, "email", this.email);
        sb.append("/>");
    }
    
    /**
     * Writes a fixed destination with domain 1000000 and a fixed address. It uses no instance
     * fields.
     */
    public static final void writeLogDest(final StringBuffer sb) {
        sb.append("<emaildest ");
        XmlWriter.appendAttribute(sb, "domain", 1000000);
        XmlWriter.appendAttribute(sb, "email", "log@test.example");
        sb.append("/>");
    }
    
    public final boolean isLink() {
        return false;
    }
    
    /**
     * An email account that has been added shows its address. In every other case the friendly
     * text is shown.
     */
    public final String getLabel() {
        if (this.isEmailAccount()) {
            if (this.isAdded()) {
                return this.email;
            }
            return this.friendlyText;
        }
        else {
            return this.friendlyText;
        }
    }
    
    @Override
    public final boolean isChecked() {
        return this.domainState.equals(EmailDomain.STATE_VERIFIED);
    }
    
    public final boolean isEmailAccount() {
        // A null domainType makes compareTo throw NullPointerException. So getLabel needs
        // domainType to be set.
        return this.domainType.compareTo("3") == 0;
    }
    
    public static String getTagName() {
        return "emaildomain";
    }
    
    /**
     * True for STATE_VERIFIED (2) and STATE_BLOCKED (3), and false for NONE and PENDING.
     */
    public final boolean isAdded() {
        return this.domainState.equals(EmailDomain.STATE_VERIFIED) || this.domainState.equals(EmailDomain.STATE_BLOCKED);
    }
    
    static {
        STATE_NONE = new Integer(0);
        STATE_PENDING = new Integer(1);
        STATE_VERIFIED = new Integer(2);
        STATE_BLOCKED = new Integer(3);
    }
}
