package unnamed;

/**
 *  Helper class for writing XML text.
 */
public final class XmlWriter
{
  /**
   * Appends an open tag, like "<abc>" to a StringBuffer.
   * @param sb the StringBuffer to append to
   * @param name the String to append
   */
  public static void appendOpenTag(StringBuffer sb, String name)
  {
    sb.append("<");
    sb.append(name);
    sb.append(">");
  } // end appendOpenTag
  
  /**
   * Leaves the tag open for attributes; close it with appendEmptyTagEnd or ">".
   */
  public static void appendTagStart(StringBuffer sb, String name)
  {
    sb.append("<");
    sb.append(name);
    sb.append(" ");
  } // end appendTagStart
  
  /**
   * Appends a close tag, like "</abc>" to a StringBuffer.
   * @param sb the StringBuffer to append to
   * @param name the name to use in the end tag.
   */
  public static void appendCloseTag(StringBuffer sb, String name)
  {
    sb.append("</");
    sb.append(name);
    sb.append(">");    
  } // end appendCloseTag

  /**
   * Closes a tag begun with appendTagStart, e.g. "<a x=\"1\" />".
   */
  public static void appendEmptyTagEnd(StringBuffer sb)
  {
    sb.append("/>");    
  } // end appendEmptyTagEnd

  /**
   * Only the value is escaped; the name goes out as is, and a trailing space separates the next
   * attribute.
   */
  public static void appendAttribute(StringBuffer sb, String name, String value)
  {
    sb.append(name);
    sb.append("=\"");
    ByteUtil.appendXmlEscaped(value, sb);
    sb.append("\" ");
  } // end appendAttribute

  public static void appendAttribute(StringBuffer sb, String name, int value)
  {
    final String valueStr = Integer.toString(value);
    appendAttribute(sb, name, valueStr);
  } //end appendAttribute
  
} // end XmlWriter
