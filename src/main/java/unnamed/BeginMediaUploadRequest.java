/*
 * Serializes an upload announcement as the environment info followed by an element that wraps the
 * media metadata, whose source endpoint is the first member of the current session info.
 */
package unnamed;

// Announces a media upload with the properties of the file.
public final class BeginMediaUploadRequest extends EnvInfoMessage {

	// Media File Metadata
	private MediaInfo mediaMetadata = null;

	private static String getTagName() {
		return "beginmediauploadrequest";
	}

	public BeginMediaUploadRequest(MediaInfo mi)
	{
		super(ElementConstants.BEGIN_MEDIA_UPLOAD);
		
		// Must not be null, because writeXml calls serializeMedia on it without a check.
		this.mediaMetadata = mi;
	}

	public void writeXml(final StringBuffer buf) {
	    writeEnvInfo(buf);
		XmlWriter.appendOpenTag(buf, BeginMediaUploadRequest.getTagName());

		mediaMetadata.serializeMedia(buf, "metadata", 
				AppContext.getInstance().getSessionInfo().first);

		XmlWriter.appendCloseTag(buf, BeginMediaUploadRequest.getTagName());
	}
}
