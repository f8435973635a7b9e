/*
 * Builds the reply to a begin-media-upload request from SAX callbacks: the constructor scans the
 * attributes for status, and each nested media identifier element is parsed into uploadInfo, where
 * a later one replaces an earlier one.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class BeginMediaUploadResponse extends ResponseControlMsg {

  // Elements

  public MediaIdentifier uploadInfo = null;

  public BeginMediaUploadResponse(Attributes attrs) {
    super(ElementConstants.BEGIN_MEDIA_UPLOAD_RESPONSE, ElementConstants.BEGIN_MEDIA_UPLOAD);

    for (int i = 0; i < attrs.getLength(); i++) {
      if ( 0 == attrs.getQName(i).compareTo("status")) {
        StatusParser.parseStatus(attrs.getValue(i));
      }
    }
  }

  public static String getMessageName() {
    return "beginmediauploadresponse";
  }

  public final void handleElement(String name, Attributes attrs) {
    if (name.compareTo(MediaIdentifier.getTagName()) == 0) {
      uploadInfo = new MediaIdentifier(attrs);
    }
  }

}
