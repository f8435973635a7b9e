/*
 * Holds a media reference read from the id, control and data attributes of a mediaid tag. It
 * writes the reference back as an empty element under the full mediaid tag or the short m tag. The
 * two writers differ only in the tag name.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class MediaIdentifier {
    /**
     * Stays null when the tag has no id attribute.
     */
    public DeviceAddress mediaId = null;
    private String controlName = null;
    public String mediaData = null;

    /**
     * Attributes other than id, control and data are logged and otherwise ignored.
     */
    public MediaIdentifier(final Attributes attrs) {
        for (int i = 0; i < attrs.getLength(); i++) {
            if (0 == attrs.getQName(i).compareTo("id")) {
                this.mediaId = new DeviceAddress(attrs.getValue(i));
            } else if (0 == attrs.getQName(i).compareTo("control")) {
                this.controlName = attrs.getValue(i);
            } else if (0 == attrs.getQName(i).compareTo("data")) {
                this.mediaData = attrs.getValue(i);
            } else {
                MediaControlMsgLog.info("Unknown attribute: " +
                                attrs.getQName(i) + " = " +
                                attrs.getValue(i));
            }
        }
    }

    /**
     * Calls mediaId.toString, so an id attribute must have been present when this object was
     * parsed.
     */
    public final void appendXml(final StringBuffer dst) {
        XmlWriter.appendTagStart(dst, getTagName());
        XmlWriter.appendAttribute(dst, "id", this.mediaId.toString());
        XmlWriter.appendAttribute(dst, "control", this.controlName);
        XmlWriter.appendAttribute(dst, "media", this.mediaData);

        // No additional tags
        XmlWriter.appendEmptyTagEnd(dst);
    }

    /**
     * Writes the same three attributes as appendXml under the one-letter tag, to keep messages
     * shorter.
     */
    public final void appendShortXml(final StringBuffer dst) {
        XmlWriter.appendTagStart(dst, getShortTagName());
        XmlWriter.appendAttribute(dst, "id",
                this.mediaId.toString());
        XmlWriter.appendAttribute(dst, "control",
                this.controlName);
        XmlWriter.appendAttribute(dst, "media",
                this.mediaData);

        // No additional tags
        XmlWriter.appendEmptyTagEnd(dst);
    }

    public static String getTagName() {
        return "mediaid";
    }

    private static String getShortTagName() {
        return "m";
    }
} // class MediaIdentifier
