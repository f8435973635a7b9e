package unnamed;

public abstract class EnvInfoMessage extends XmlMessage {
  public EnvInfoMessage(ElementConstants constants) {
    super(constants, ElementConstants.DEFAULT_TYPE, true, EmptyHolder.INSTANCE);
  }

  /**
   * Writes envinfo with sender (seid) and receiver (reid) elements. Display names are escaped and
   * omitted when empty; ids and endpoint names go in unescaped.
   */
  public static void writeEnvInfo(StringBuffer buffer) {
    buffer.append("<");
    buffer.append("envinfo");
    buffer.append("><seid et=\"");
    buffer.append(AppContext.getInstance().getSessionInfo().sender.id);
    buffer.append("\" ");

    if (AppContext.getInstance().getSessionInfo().sender.displayName.length() > 0) {
      buffer.append("dname=\"");
      ByteUtil.appendXmlEscaped(AppContext.getInstance().getSessionInfo().sender.displayName, buffer);
      buffer.append("\" ");
    }
    buffer.append("ename=\"");
    buffer.append(AppContext.getInstance().getSessionInfo().sender.endpointName);

    buffer.append("\"/><reid et=\"");
    buffer.append(AppContext.getInstance().getSessionInfo().receiver.id);
    buffer.append("\" ");
    if (AppContext.getInstance().getSessionInfo().receiver.displayName.length() > 0) {
      buffer.append("dname=\"");
      ByteUtil.appendXmlEscaped(AppContext.getInstance().getSessionInfo().receiver.displayName, buffer);
      buffer.append("\" ");
    }
    buffer.append("ename=\"");
    buffer.append(AppContext.getInstance().getSessionInfo().receiver.endpointName);
    buffer.append("\"/></");
    buffer.append("envinfo");
    buffer.append(">");
  }

}
