/*
 * Describes a byte range by offset and length, built either from numbers or from the attributes of
 * a b tag. data starts out null and is left that way by both constructors.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class ContentRange {
    public int offset = 0;
    public long length = 0L;
    public byte [] data = null;

    public ContentRange(final int  offset,
                  final long length) {
        this.offset = offset;
        this.length = length;
    }

    /**
     * Integer.parseInt and Long.parseLong throw NumberFormatException on non-numeric text; a
     * missing attribute leaves that field at 0.
     */
    public ContentRange(Attributes attrs) {
        // Attributes other than offset and length are ignored
        for (int count = 0; count < attrs.getLength(); count++) {
            if (0 == attrs.getQName(count).compareTo("offset")) {
                offset = Integer.parseInt(attrs.getValue(count));
            } else if (0 == attrs.getQName(count).compareTo("length")) {
                length = Long.parseLong(attrs.getValue(count));
            }
        }
    }

    public static String getTagName() {
        return "b";
    }
} // class ContentRange
