/*
 * Builds a request that sends link and email settings to one receiving endpoint as a forced
 * settings update. Callers fill the public links and emails lists before writeXml, which expects
 * DomainLink and DomainSetting elements respectively and writes every element in list order.
 */
package unnamed;

public final class SendLinkMailRequest extends EnvInfoMessage {
   private Endpoint receiver = null;
   public ObjectList links = null;
   public ObjectList emails = null;

   public SendLinkMailRequest(boolean unusedFlag, Endpoint endpoint) {
      super(ElementConstants.SEND_LINK_MAIL_REQUEST);
      this.receiver = endpoint;
      this.links = new ObjectList();
      this.emails = new ObjectList();
   }

   public final void writeXml(StringBuffer buffer) {
      this.writeEnvInfo(buffer);
      buffer.append("<sendlinkmailrequest>");
      // receiver must be set; it is written as a mailrecv element.
      this.receiver.appendXml(buffer, "mailrecv");
      buffer.append("<msg><");
      buffer.append(getTagName());
      buffer.append(" force=\"true\">");
      buffer.append("<links>");

      int i;
      // Empty lists still produce empty <links></links> and <email></email> elements.
      for(i = 0; i < this.links.size(); ++i) {
         DomainLink link = (DomainLink)this.links.elementAt(i);
         link.appendXml(buffer);
      }

      buffer.append("</links>");
      buffer.append("<email>");

      for(i = 0; i < this.emails.size(); ++i) {
         DomainSetting setting = (DomainSetting)this.emails.elementAt(i);
         setting.appendXml(buffer);
      }

      buffer.append("</email>");
      buffer.append("</");
      buffer.append(getTagName());
      buffer.append("></msg></sendlinkmailrequest>");
   }

   private static String getTagName() {
      return "settingsupdate";
   }
}
