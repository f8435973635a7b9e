/*
 * Holds one link setting (domain type, enabled flag, head, tail and domain name) and moves it
 * between SAX attributes and XML text. The attribute constructor reads the link element's
 * attributes, parseSetting then fills domainName from a nested setting element, and appendXml
 * writes both back as a link element with one setting child. Unrecognized attributes are logged
 * rather than rejected.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class DomainLink {
   private int domainType = 0;
   public boolean enabled = false;
   public String head = null;
   public String tail = null;
   public String domainName = null;

   public DomainLink(int domainType, boolean enabled, String head, String tail, String domainName) {
      this.domainType = domainType;
      this.enabled = enabled;
      this.head = head;
      this.tail = tail;
      this.domainName = domainName;
   }

   /**
    * Names are matched case-sensitively; enabled is true only for the exact value "true", and a
    * non-numeric domaintype makes Integer.parseInt throw NumberFormatException. domainName is left
    * null here.
    */
   public DomainLink(Attributes attributes) {
      for(int i = 0; i < attributes.getLength(); ++i) {
         if(0 == attributes.getQName(i).compareTo("enabled")) {
            this.enabled = attributes.getValue(i).compareTo("true") == 0;
         } else if(0 == attributes.getQName(i).compareTo("domaintype")) {
            this.domainType = Integer.parseInt(attributes.getValue(i));
         } else if(0 == attributes.getQName(i).compareTo("head")) {
            this.head = attributes.getValue(i);
         } else if(0 == attributes.getQName(i).compareTo("tail")) {
            this.tail = attributes.getValue(i);
         } else {
            StringBuffer message = (new StringBuffer()).append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ");
            String value = attributes.getValue(i);
            AuthManagerLog.info(message.append(value).toString());
         }
      }

   }

   // Takes the "value" attribute of type="domainname", wherever it stands among the attributes.
   public final void parseSetting(Attributes attributes) {
      for(int i = 0; i < attributes.getLength(); ++i) {
         // Every other attribute, including the value attribute itself, is logged as unknown; e.g.
         // type="domainname" value="example" sets domainName and logs "Unknown attribute: value =
         // example".
         if(0 == attributes.getQName(i).compareTo("type") && 0 == attributes.getValue(i).compareTo("domainname") && null != attributes.getValue("value")) {
            String value = attributes.getValue("value");
            this.domainName = value;
         } else {
            StringBuffer message = (new StringBuffer()).append("Unknown attribute: ").append(attributes.getQName(i)).append(" = ");
            String value = attributes.getValue(i);
            AuthManagerLog.info(message.append(value).toString());
         }
      }

   }

   /**
    * A null head or tail is written as "null".
    */
   public final void appendXml(StringBuffer buffer) {
      // E.g. type 2, enabled, head a, tail b and name d yield <link domaintype="2" enabled="true"
      // head="a" tail="b"><setting type="domainname" value="d"/></link>.
      buffer.append("<link domaintype=\"");
      buffer.append(this.domainType);
      buffer.append("\" enabled=\"");
      if(this.enabled) {
         buffer.append("true");
      } else {
         buffer.append("false");
      }

      buffer.append("\" head=\"");
      ByteUtil.appendXmlEscaped(String.valueOf(this.head), buffer);
      buffer.append("\" tail=\"");
      ByteUtil.appendXmlEscaped(String.valueOf(this.tail), buffer);
      buffer.append("\"><setting type=\"domainname\" value=\"");
      ByteUtil.appendXmlEscaped(this.domainName, buffer);
      buffer.append("\"/></link>");
   }

   public static String getTagName() {
      return "link";
   }

   public static String getSettingTagName() {
      return "setting";
   }
}
