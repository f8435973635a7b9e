/*
 * Base for request messages; writeEnvInfo appends an envinfo element describing the current
 * session's two endpoints, seid from the pair's first member and reid from its second.
 */
package unnamed;

public abstract class EnvInfoMessage extends XmlMessage {
  public EnvInfoMessage(ElementConstants kind) {
    super(kind, ElementConstants.NONE, true, MessageRole.REQUEST);
  }

  public static void writeEnvInfo(StringBuffer buffer) {
    buffer.append("<");
    buffer.append("envinfo");
    buffer.append("><seid et=\"");
    buffer.append(AppContext.getInstance().getSessionInfo().first.endpointType);
    buffer.append("\" ");

    // dname is written, XML-escaped, only when non-empty, while et and ename are appended as they
    // are; an endpoint with type 3, an empty display name and the name "a" gives <seid et="3"
    // ename="a"/>.
    if (AppContext.getInstance().getSessionInfo().first.displayName.length() > 0) {
      buffer.append("dname=\"");
      ByteUtil.appendXmlEscaped(AppContext.getInstance().getSessionInfo().first.displayName, buffer);
      buffer.append("\" ");
    }
    buffer.append("ename=\"");
    buffer.append(AppContext.getInstance().getSessionInfo().first.endpointName);

    buffer.append("\"/><reid et=\"");
    buffer.append(AppContext.getInstance().getSessionInfo().second.endpointType);
    buffer.append("\" ");
    if (AppContext.getInstance().getSessionInfo().second.displayName.length() > 0) {
      buffer.append("dname=\"");
      ByteUtil.appendXmlEscaped(AppContext.getInstance().getSessionInfo().second.displayName, buffer);
      buffer.append("\" ");
    }
    buffer.append("ename=\"");
    buffer.append(AppContext.getInstance().getSessionInfo().second.endpointName);
    buffer.append("\"/></");
    buffer.append("envinfo");
    buffer.append(">");
  }

}
