/*
 * Keeps link state and email-domain state and writes them as one serializeauthstate XML element,
 * with link data first and domain data second. copyFrom merges another instance's link and domain
 * state into this one's, and addLinkInfo and addDomainInfo add single entries to the same two
 * holders. The constructor that takes attributes does nothing with them except log each one, so
 * both holders start empty either way. getDefaultXml returns a fixed document holding one linkinfo
 * entry and five emaildomain entries.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class AuthState {
    /**
     * Created with the instance and never replaced, so every add, merge and write works on the
     * same two objects.
     */
    public LinkSet linkState = new LinkSet();
    public EmailDomainQueues domainState = new EmailDomainQueues();

    public AuthState() {
    }

    public AuthState(Attributes attrs) {
        // This element takes no attributes, so every one is reported
        for (int i = 0; i < attrs.getLength(); i++) {
            AuthManagerLog.info("Unknown attribute: " + attrs.getQName(i) + " = " +
                            attrs.getValue(i));
        }
    }

    /**
     * Link state is merged first and domain state second; the two are independent, so the order
     * has no effect on the result.
     */
    public final void copyFrom(final AuthState src) {
        // Entries are merged into what is already present, not replacing it, so copying twice
        // does not duplicate them.
        this.linkState.applyUpdate(src.linkState);
        this.domainState.mergeFrom(src.domainState);
    }

    public final void addLinkInfo(final EndpointLink link) {
        this.linkState.add(link);
    }

    public final void addDomainInfo(final EmailDomain domain) {
        this.domainState.add(domain);
    }

    /**
     * The opening tag is written with no attributes, so a confignumber attribute like the one in
     * the default document is not reproduced here.
     */
    public final void appendXml(final StringBuffer dst) {
        dst.append("<");
        dst.append(getTagName());
        dst.append(">");

        this.linkState.appendXml(dst);

        this.domainState.writeAll(dst);

        // Close the tag
        dst.append("</");
        dst.append(getTagName());
        dst.append(">");
    }

    public static String getTagName() {
        return "serializeauthstate";
    }

    public static String getDefaultXml() {
        // Uses the same root tag as getTagName, so this text and the output of appendXml share one
        // root element name.
        return "<serializeauthstate confignumber=\"0\"><linkinfo linkstatevalue=\"1\" linktype=\"1\" linkid=\"B9476414-6C5D-4ff5-927C-493726ADD3D6\" unpairedtext=\"Your Computer\" resource=\"PCLinkIcon\"><create et=\"1\" dname=\"Phone\" ename=\"54974E50-2C97-4b59-A698-413D00585309\"/><head et=\"1\" dname=\"Phone\" ename=\"54974E50-2C97-4b59-A698-413D00585309\"/><tail et=\"2\" dname=\"Your Computer\" ename=\"9297A599-75BE-434a-B0A1-692BC6F13C40\"/></linkinfo><emaildomain emaildomainstatevalue=\"1\" domaintype=\"3\" email=\"@\" friendlytext=\"Personal Email\" sortorder=\"10\" resource=\"PersonalEmailIcon\"/><emaildomain emaildomainstatevalue=\"1\" domaintype=\"4\" email=\"@\" friendlytext=\"Flickr\" sortorder=\"20\" resource=\"FlickrIcon\"/><emaildomain emaildomainstatevalue=\"1\" domaintype=\"8\" email=\"@\" friendlytext=\"Photobucket\" sortorder=\"30\" resource=\"PhotobucketIcon\"/><emaildomain emaildomainstatevalue=\"1\" domaintype=\"10\" email=\"@\" friendlytext=\"Snapfish\" sortorder=\"40\" resource=\"SnapfishIcon\"/><emaildomain emaildomainstatevalue=\"1\" domaintype=\"5\" email=\"@\" friendlytext=\"Blogger\" sortorder=\"50\" resource=\"BloggerIcon\"/></serializeauthstate>";
    }

} // class AuthState
