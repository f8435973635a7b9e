/*
 * Request to delete one mailbox item, written after the envelope info as a self-closing element
 * carrying the message id in its msgid attribute.
 */
package unnamed;

public final class MailboxDelItemRequest extends EnvInfoMessage {
   private String msgId;

   public MailboxDelItemRequest(String msgId) {
      super(ElementConstants.MAILBOX_DEL_ITEM_REQUEST);
      this.msgId = msgId;
   }

   public final void writeXml(StringBuffer buffer) {
      this.writeEnvInfo(buffer);
      buffer.append("<");
      buffer.append("mailboxdelitemrequest");
      buffer.append(" msgid=\"");
      buffer.append(this.msgId);
      buffer.append("\"/>");
   }
}
