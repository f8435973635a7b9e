package unnamed;

public final class GetEndpointLinksRequest extends EnvInfoMessage {

    public GetEndpointLinksRequest() {
        super(ElementConstants.GET_ENDPOINT_LINKS);
    }

    /**
     * Writes the environment info, then an empty element that carries this phone's endpoint name in
     * the current session in the attribute "reqidid".
     */
    public final void writeXml(StringBuffer message) {
        writeEnvInfo(message);

        message.append("<");
        message.append("getendpointlinksrequest");
        message.append(" reqidid=\"");
        message.append(AppContext.getInstance().getSessionInfo().first.endpointName);
        message.append("\"/>");
    }
}
