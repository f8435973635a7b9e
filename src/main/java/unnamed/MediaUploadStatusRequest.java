/*
 * Request message that writes the environment info and then a mediauploadstatusrequest element
 * wrapping the full mediaid element of the identifier it was built with.
 */
package unnamed;

public final class MediaUploadStatusRequest extends EnvInfoMessage {
    private MediaIdentifier mediaIdentifier = null;

    public MediaUploadStatusRequest(final MediaIdentifier mediaId) {
        super (ElementConstants.MEDIA_UPLOAD_STATUS_REQUEST);

        this.mediaIdentifier = mediaId;
    }

    /**
     * Environment info goes first, before the request element. The identifier is written with
     * appendXml, the long-tag form, and it must hold an id or that call fails.
     */
    public final void writeXml(final StringBuffer dst) {
        // Write env info
        this.writeEnvInfo(dst);

        // Open the <mediauploadstatusrequest> tag
        XmlWriter.appendOpenTag(dst, getTagName());

        // <mediaid .../>
        this.mediaIdentifier.appendXml(dst);

        // Close the </mediauploadstatusrequest> tag
        XmlWriter.appendCloseTag(dst, getTagName());
    }

    private static String getTagName() {
        return "mediauploadstatusrequest";
    }
} // class MediaUploadStatusRequest
