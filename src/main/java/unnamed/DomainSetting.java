/*
 * Holds one domain entry, filled in two steps: the constructor reads the domain tag's attributes,
 * and readAddress later reads its address child tag. appendXml writes the domain element with the
 * address nested inside it, using the same tag and attribute names that the parsing code reads, so
 * its output can be parsed back.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class DomainSetting {
    public int domainType = 0;
    public boolean enabled = false;
    public String friendlyText = "";
    public int sortOrder = -1;
    public String address = null;

    /**
     * friendlyText stays empty and sortOrder stays -1 when this constructor is used.
     */
    public DomainSetting(final int        domainType,
                      final boolean      enabled,
                      final String address) {
        this.domainType = domainType;
        this.enabled = enabled;
        this.address = address;
    }

    /**
     * enabled becomes true only for the exact text true, so True or 1 count as false. Attributes
     * that are absent keep their defaults: type 0, empty text and sort order -1. address stays
     * null until readAddress runs.
     */
    public DomainSetting(final Attributes attrs) {
        // Read all params from the attributes list
        for (int i = 0; i < attrs.getLength(); i++) {
            if (0 == attrs.getQName(i).compareTo("enabled")) {
                this.enabled = (attrs.getValue(i).compareTo("true") == 0);
            } else if (0 == attrs.getQName(i).compareTo("domaintype")) {
                this.domainType = Integer.parseInt(attrs.getValue(i));
            } else if (0 == attrs.getQName(i).compareTo("friendlytext")) {
                this.friendlyText = attrs.getValue(i);
            } else if (0 == attrs.getQName(i).compareTo("sortorder")) {
                this.sortOrder = Integer.parseInt(attrs.getValue(i));
            } else {
                AuthManagerLog.info("Unknown attribute: " + attrs.getQName(i) + " = " +
                                attrs.getValue(i));
            }
        }
    }

    /**
     * Accepts only addr; any other attribute is logged and leaves the address unchanged.
     */
    public final void readAddress(final Attributes attrs) {
        // Read all params from the attributes list
        for (int i = 0; i < attrs.getLength(); i++) {
            if (0 == attrs.getQName(i).compareTo("addr")) {
                this.address = attrs.getValue(i);
            } else {
                AuthManagerLog.info("Unknown attribute: " + attrs.getQName(i) + " = " +
                                attrs.getValue(i));
            }
        }
    }

    /**
     * The numeric fields are written unescaped, while text fields go through
     * ByteUtil.appendXmlEscaped.
     */
    public final void appendXml(final StringBuffer dst) {
        // <domain domaintype="x" enabled="x" friendlytext="x" sortorder="x">
        dst.append("<domain domaintype=\"");
        dst.append(this.domainType);
        dst.append("\" enabled=\"");
        if (this.enabled) {
            dst.append("true");
        } else {
            dst.append("false");
        }
        dst.append("\" friendlytext=\"");
        ByteUtil.appendXmlEscaped(this.friendlyText, dst);
        dst.append("\" sortorder=\"");
        dst.append(this.sortOrder);
        dst.append("\">");

        // <address addr="x"/>
        dst.append("<address addr=\"");
        // String.valueOf turns a null address into the four-letter text null, which is then
        // written as the addr value.
        ByteUtil.appendXmlEscaped(String.valueOf(this.address), dst);
        dst.append("\"/>");

        // </domain>
        dst.append("</domain>");
    }

    public static String getTagName() {
        return "domain";
    }

    public static String getAddressTagName() {
        return "address";
    }
} // class DomainSetting
