package unnamed;

import org.xml.sax.Attributes;

/**
 * Holds an endpoint's type and names, read from and written to the XML attributes et, dname and
 * ename.
 */
public final class Endpoint {

    public int endpointType = 0;
    public String endpointName = null;
    public String displayName = null;

    public Endpoint(int endpointType, String endpointName, String displayName) {
        this.endpointType = endpointType;
        this.endpointName = endpointName;
        this.displayName = displayName;
    }

    /**
     * Fields not found in the attributes keep their defaults, 0 or null. A non-numeric "et" throws
     * NumberFormatException, and unknown attributes are only logged.
     */
    public Endpoint(Attributes attrs) {
        for (int i = 0; i < attrs.getLength(); i++) {
            if (0 == attrs.getQName(i).compareTo("et")) {
                endpointType = Integer.parseInt(attrs.getValue(i));
            } else if (0 == attrs.getQName(i).compareTo("dname")) {
                displayName = attrs.getValue(i);
            } else if (0 == attrs.getQName(i).compareTo("ename")) {
                endpointName = attrs.getValue(i);
            } else {
                TypesLog.log(new StringBuffer().append("EndpointID:  Unknown attribute: ").append(attrs.getQName(i)).append(" = ").append(attrs.getValue(i)).toString());
            }
        }
    }

    public final void appendXml(StringBuffer message, String tag) {
        message.append("<");
        message.append(tag);
        message.append(" et=\"");
        message.append(endpointType);
        message.append("\" dname=\"");
        ByteUtil.appendXmlEscaped(displayName, message);
        message.append("\" ename=\"");
        ByteUtil.appendXmlEscaped(String.valueOf(endpointName), message);
        message.append("\"/>");
    }
}
