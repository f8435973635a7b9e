package unnamed;

/**
 * Request to declare an endpoint.
 * 
 */
public final class EndpointDeclareRequest extends EnvInfoMessage {

	/*
	 * Endpoint authentication key.
	 */
	private String authKey = null;

	/**
	 * Instantiates a new endpoint declare request.
	 * 
	 * @param authenticationKey
	 *            the authentication key
	 */
	public EndpointDeclareRequest(byte[] authenticationKey) {
		super(ElementConstants.ENDPOINT_DECLARE_REQUEST);

		// The value sent is an HMAC-SHA1 of a fixed byte string keyed with the endpoint key, so
		// the key itself is never written into the message.
		HmacSha1 hmacSha1 = new HmacSha1(authenticationKey);
		byte[] data =
				"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
						.getBytes();
		hmacSha1.update(data, 0, data.length);

		byte[] sha1 = hmacSha1.digest();
		// A 20-byte SHA-1 digest becomes a 40-character hex string.
		authKey = ByteUtil.toHex(sha1, sha1.length);
	}

	/**
	 * Writes the endpoint declare request as xml into the buffer.
	 * 
	 * @param writer
	 *            the writer
	 */
	public final void writeXml(StringBuffer writer) {
		writeEnvInfo(writer);
		writer.append("<");
		writer.append("endpointdeclarerequest");
		writer.append("><aeid>");
		writer.append("<id et=\"");
		writer.append(AppContext.getInstance().getSessionInfo().first.endpointType);
		writer.append("\" ");

		// dname is written only for a non-empty display name and is XML-escaped; type and ename
		// are appended without escaping.
		if (AppContext.getInstance().getSessionInfo().first.displayName.length() > 0) {
			writer.append("dname=\"");
			ByteUtil.appendXmlEscaped(AppContext.getInstance().getSessionInfo().first.displayName, writer);
			writer.append("\" ");
		}

		writer.append("ename=\"");
		writer.append(AppContext.getInstance().getSessionInfo().first.endpointName);
		writer.append("\"/>");
		writer.append("<auth n=\"auth\" v=\"");
		writer.append(authKey);
		writer.append("\"/>");
		writer.append("</aeid></");
		writer.append("endpointdeclarerequest");
		writer.append(">");
	}
}
