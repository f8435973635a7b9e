/*
 * Models one link between two endpoints, with a status, identifiers, display text and create, head
 * and tail Endpoint data. Links are built from XML attributes, either from a server response or
 * from the stored state, and writeXml writes the form that the stored state reads back. The status
 * decides the label shown for the link and whether it counts as checked or added.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class EndpointLink implements StatusSource
{
    /**
     * Statuses are Integer objects compared with equals, and writeXml writes their decimal value,
     * so statusPaired is stored as linkstatevalue="3" and restored by the linkstatevalue branch of
     * the constructor.
     */
    public static final Integer statusNone = new Integer(0);
    public static final Integer statusRejected = new Integer(1);
    public static final Integer statusProposed = new Integer(2);
    public static final Integer statusPaired = new Integer(3);
    public static final Integer statusUnpairing = new Integer(4);
    public static final Integer statusPairing = new Integer(5);
    public static final Integer statusAccepted = new Integer(6);
    public static final Integer statusDeclined = new Integer(7);

    public Integer status = EndpointLink.statusNone;
    public String linkType = null;
    public String linkId = null;
    private String unpairedText = null;
    public String modifyDate = null;
    
    private String resource = null;

    public Endpoint createData = null;
    public Endpoint headData = null;
    public Endpoint tailData = null;

    public EndpointLink() {
        super ();
    }
    
    /**
     * Attributes are read in order, so when both status and linkstatevalue appear, the later one
     * wins; unknown names and unknown status words are only logged and leave the field unchanged.
     */
    public EndpointLink (Attributes atts) {
        for (int index = 0; index < atts.getLength(); index++) {
            if (0 == atts.getQName(index).compareTo("status")) {
                String value = atts.getValue(index);
                if (0 == value.compareTo("proposed")) {
                    this.status = statusProposed;
                }
                else if (0 == value.compareTo("paired")) {
                    this.status = statusPaired;
                }
                else if (0 == value.compareTo("rejected")) {
                    this.status = statusRejected;
                }
                else if (0 == value.compareTo("disconnected")) {
                    // A disconnected link is treated the same as a rejected one.
                    this.status = statusRejected;
                }
                else {
                    AuthManagerLog.info("Unknown attribute: " + atts.getQName(index) + " = " + atts.getValue(index));
                }
            }
            else if (0 == atts.getQName(index).compareTo("linktype")) {
                this.linkType = atts.getValue(index);
            }
            else if (0 == atts.getQName(index).compareTo("linkid")) {
                this.linkId = atts.getValue(index);
            }
            else if (0 == atts.getQName(index).compareTo("linkstatevalue")) {
                // Integer.parseInt throws NumberFormatException on a non-numeric value, which
                // propagates out of the constructor.
                this.status = new Integer(Integer.parseInt(atts.getValue(index)));
            }
            else if (0 == atts.getQName(index).compareTo("unpairedtext")) {
                this.unpairedText = atts.getValue(index);
            }
            else if (0 == atts.getQName(index).compareTo("modifydate")) {
                this.modifyDate = atts.getValue(index);
            }
            else if (0 == atts.getQName(index).compareTo("resource")) {
                this.resource = atts.getValue(index);
            }
            else {
                AuthManagerLog.info("Unknown attribute: " + atts.getQName(index) + " = " + atts.getValue(index));
            }
        }
    }

    /**
     * Writes the xml representation of this type to the supplied buffer
     * @param buffer
     */
    public final void writeXml(StringBuffer buffer)
    {
        buffer.append("<");
        buffer.append(EndpointLink.getTagName());
        buffer.append(" linkstatevalue=\"");
        buffer.append(this.status);
        buffer.append("\" linktype=\"");
        appendEscaped(buffer, this.linkType);
        buffer.append("\" linkid=\"");
        appendEscaped(buffer, this.linkId);
        buffer.append("\" unpairedtext=\"");
        appendEscaped(buffer, this.unpairedText);
        buffer.append("\" modifydate=\"");
        appendEscaped(buffer, this.modifyDate);

        // Only resource is omitted when null; the other attributes are always written, a null one
        // as the text "null", which the constructor reads back as that string.
        if (null != resource) {
            buffer.append("\" resource=\"");
            appendEscaped(buffer, this.resource);            
        }
        
        buffer.append("\">");

        // All three endpoints must be set before writeXml is called; a null one throws
        // NullPointerException here.
        this.createData.appendXml(buffer, EndpointLink.getCreateTagName());
        this.headData.appendXml(buffer, EndpointLink.getHeadTagName());        
        this.tailData.appendXml(buffer, EndpointLink.getTailTagName());        
        
        buffer.append("</");
        buffer.append(EndpointLink.getTagName());
        buffer.append(">");
    }

    // Appends an attribute value with xml escaping; null is written as "null".
    private static void appendEscaped(StringBuffer buffer, String value) {
        if (null == value) {
            buffer.append(value);
        } else {
            ByteUtil.appendXmlEscaped(value, buffer);
        }
    }

    public final String getLabel() {
        // For example, a proposed link shows its tail endpoint's display name, while a rejected,
        // pairing or declined link shows unpairedText.
        if (this.status.equals(EndpointLink.statusPaired) 
                || this.status.equals(EndpointLink.statusUnpairing)
                || this.status.equals(EndpointLink.statusProposed) 
                || this.status.equals(EndpointLink.statusAccepted))
        {
            return this.tailData.displayName;
        }
        else { 
            return this.unpairedText;

        }     
    }
    
    /**
     * Only paired counts as checked, so an unpairing link is added but not checked.
     */
    public final boolean isChecked() {
        if (this.status.equals(EndpointLink.statusPaired)) 
            return true;
        else 
            return false;
    }

    public final boolean isAdded() {
        // Only paired and unpairing links count as added.
        if (!this.status.equals(EndpointLink.statusPaired)
                && !this.status.equals(EndpointLink.statusUnpairing))
        {
            return false;
        }
        return true;
    }

    /**
     * Fixed answers: this type is always a link and never an email account.
     */
    public final boolean isLink() {
        return true;
    }

    public final boolean isEmailAccount() {
        return false;
    }

    /**
     * These tag names are used both for writing here and for matching elements in
     * EndpointLinksResponse.handleElement, so renaming one changes both sides.
     */
    public static String getTagName() {
        return "linkinfo";
    }
    public static String getCreateTagName() {
        return "create";
    }
    public static String getHeadTagName() {
        return "head";
    }
    public static String getTailTagName() {
        return "tail";
    }
}
