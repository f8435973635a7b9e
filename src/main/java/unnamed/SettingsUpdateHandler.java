package unnamed;

import org.xml.sax.Attributes;

/**
 * Collects the email domain and domain entries of a settings update, each list in the order its
 * start tags arrive.
 */
public final class SettingsUpdateHandler extends ResponseControlMsg {
    public ObjectList emailDomains = null;
    public ObjectList domains = null;

    public SettingsUpdateHandler() {
        super (ElementConstants.SETTINGS_UPDATE, ElementConstants.NONE);
        this.emailDomains = new ObjectList();
        this.domains = new ObjectList();
    }

    public SettingsUpdateHandler(Attributes attrs) {
        super (ElementConstants.SETTINGS_UPDATE, ElementConstants.NONE);
        // This element takes no attributes, so every one is reported
        for (int i = 0; i < attrs.getLength(); i++) {
            ControlMsgLog.log("Unknown attribute: " + attrs.getQName(i) + " = " + attrs.getValue(i));
        }

        this.emailDomains = new ObjectList();
        this.domains = new ObjectList();
    }

    /**
     * Names are matched exactly; unmatched tags are dropped without logging.
     */
    public final void handleElement(final String name, final Attributes attrs) {
        if (0 == name.compareTo(DomainLink.getTagName())) {
            // Add a new email domain
            emailDomains.addLast(new DomainLink(attrs));
        } else if (0 == name.compareTo(DomainLink.getSettingTagName())) {
            // Add the address to the last email domain
            final DomainLink emailDomain = (DomainLink) emailDomains.getLast();
            // An address tag before any email domain tag leaves getLast with nothing to return,
            // so it must follow its parent element.
            emailDomain.parseSetting(attrs);
        } else if (0 == name.compareTo(DomainSetting.getTagName())) {
            // Add a new domain
            domains.addLast(new DomainSetting(attrs));
        } else if (0 == name.compareTo(DomainSetting.getAddressTagName())) {
            // Add the address to the last domain
            final DomainSetting domain = (DomainSetting) domains.getLast();
            // Same ordering rule: an address applies only to the most recently added domain.
            domain.readAddress(attrs);
        }
    }

    public static String getTagName() {
        return "settingsupdate";
    }
} // class SettingsUpdateHandler
