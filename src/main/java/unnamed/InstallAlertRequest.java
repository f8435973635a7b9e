package unnamed;

/**
 * Request that sends an install alert for an email address to the server.
 */
public final class InstallAlertRequest extends EnvInfoMessage {
    private String email = null;

    /**
     * Instantiates a new install alert request.
     * 
     * @param destEmail the dest email
     */
    public InstallAlertRequest(String destEmail) {
        // Registers the message kind with the base class.
        super(ElementConstants.INSTALL_ALERT_REQUEST);

        email = destEmail;
    }

    /**
     * Gets the tag name.
     * 
     * @return the tag name
     */
    private static String getTagName() {
        return "installalertrequest";
    }

    /**
     * Writes the xml request into the buffer.
     * 
     * @param writer the writer
     */
    public final void writeXml(StringBuffer writer) {
        writeEnvInfo(writer);
        writer.append("<");
        writer.append(getTagName());
        writer.append(" email=\"");
        // The email is escaped because it is placed inside a quoted attribute.
        ByteUtil.appendXmlEscaped(email, writer);
        writer.append("\"/>");
    }
}
