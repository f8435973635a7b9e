/*
 * Holds one source, key and value triple and converts it to and from one mdbrec XML element with
 * attributes k, s and v. Parsing passes the record itself as the SAX handler, so the element's
 * attributes fill its fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class MediaDbRecord extends DefaultHandler {

  public String source = null;
  public String key = null;
  public String value = null;

  public MediaDbRecord() {
  }

  public MediaDbRecord(String source, String key, String value) {
    this.source = source;
    this.key = key;
    this.value = value;
  }

  public final void writeXml(StringBuffer target) {
    XmlWriter.appendTagStart(target, "mdbrec");
    XmlWriter.appendAttribute(target, "k", key);
    XmlWriter.appendAttribute(target, "s", source);
    XmlWriter.appendAttribute(target, "v", value);
    XmlWriter.appendEmptyTagEnd(target);
  }

  /**
   * Returns null on any I/O or SAX error, so callers must check the result.
   */
  public static MediaDbRecord parse(SAXParser xmlParser, byte[] data) {
    MediaDbRecord result = new MediaDbRecord();
    try {
      xmlParser.parse(new ByteArrayInputStream(data), result);
    } catch (IOException e) {
      ScanLog.logError("Error parsing MediaDBRecord", e);
      result = null;
    } catch (SAXException e) {
      ScanLog.logError("Error parsing MediaDBRecord", e);
      result = null;
    }
    return result;
  }

  public final void startElement(String uri, String localName,
                                 String qName, Attributes attributes)
      throws SAXException {
    // Runs for every start element, so nested elements overwrite earlier ones; a missing attribute
    // yields null.
    key = attributes.getValue("k");
    source = attributes.getValue("s");
    value = attributes.getValue("v");
  }

}
