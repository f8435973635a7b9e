package unnamed;

import org.xml.sax.Attributes;

/**
 * Response holding the ContentRange records of a media upload status.
 * 
 */
public final class MediaUploadStatusResponse extends ResponseControlMsg {
	/** The ranges. */
	public ObjectList ranges = new ObjectList();

	/**
	 * Gets the tag name.
	 * 
	 * @return the tag name
	 */
	public static String getTagName() {
		return "mediauploadstatusresponse";
	}

	/**
	 * Instantiates a new media upload status response.
	 * 
	 * @param atts
	 *            the atts
	 */
	public MediaUploadStatusResponse(Attributes atts) {
		// Status attributes are only parsed here; the result of parseStatus is discarded and is
		// not stored on this response.
		super(ElementConstants.MEDIA_UPLOAD_STATUS_RESPONSE, ElementConstants.MEDIA_UPLOAD_STATUS_REQUEST);

		for (int i = 0; i < atts.getLength(); i++) {
			if (0 == atts.getQName(i).compareTo("status")) {
				StatusParser.parseStatus(atts.getValue(i));
			}

		}
	}

	/**
	 * Handle element.
	 * 
	 * @param name
	 *            the name
	 * @param atts
	 *            the atts
	 * 
	 * @see ResponseControlMsg#handleElement(String, Attributes)
	 */
	public final void handleElement(String name, Attributes atts) {
		// Child elements other than the ContentRange tag are ignored; each match is appended in
		// document order.
		if (name.compareTo(ContentRange.getTagName()) == 0) {
			this.ranges.addLast(new ContentRange(atts));
		}
	}

}
