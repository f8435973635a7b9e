/*
 * Holds a media file's properties and writes them as one XML element. Its attributes carry the
 * name, size, creation-time fields, dimensions, colors and MIME type, and the source endpoint is
 * nested inside.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class MediaInfo 
{
    public String sourceFileName = "";
    
    public String mimeType = "";
    
    public long byteLength = 0;
    
    /**
     * Defaults to the time the object was created.
     */
    public java.util.Date createDate = new java.util.Date();
    
    public int colors = 0;
    
    public int width = 0;
    
    public int height = 0;
    
    public void serializeMedia(
        StringBuffer buffer,
        String tagName,
        Endpoint sourceEndpoint)
    {
        XmlWriter.appendTagStart(buffer, tagName);	            
        XmlWriter.appendAttribute(buffer, "sourcefilename", this.sourceFileName);
        // The long length is cast to int, so files above Integer.MAX_VALUE bytes get a wrapped
        // value.
        XmlWriter.appendAttribute(buffer, "bytelen", (int)this.byteLength);
        // Uses the default time zone. MONTH is zero-based, so January (0) is written as 1.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(createDate);
        XmlWriter.appendAttribute(buffer, "createmonth", (cal.get(java.util.Calendar.MONTH) - java.util.Calendar.JANUARY) + 1);
        XmlWriter.appendAttribute(buffer, "createday", cal.get(java.util.Calendar.DAY_OF_MONTH));
        XmlWriter.appendAttribute(buffer, "createyear", cal.get(java.util.Calendar.YEAR));
        XmlWriter.appendAttribute(buffer, "createhour", cal.get(java.util.Calendar.HOUR_OF_DAY));
        XmlWriter.appendAttribute(buffer, "createminute", cal.get(java.util.Calendar.MINUTE));
        XmlWriter.appendAttribute(buffer, "width", this.width);
        XmlWriter.appendAttribute(buffer, "height", this.height);
        XmlWriter.appendAttribute(buffer, "colors", this.colors);
        XmlWriter.appendAttribute(buffer, "mimetype", this.mimeType);
        // Closes the start tag opened by appendTagStart before the nested endpoint is written.
        buffer.append(">");
        sourceEndpoint.appendXml(buffer, "sourceendpoint");
        XmlWriter.appendCloseTag(buffer, tagName);
    }
}
