package unnamed;

import org.xml.sax.Attributes;

/**
 * Collects the email domain and domain entries of a settings update, each list in the order its
 * start tags arrive.
 */
public final class SettingsUpdateHandler extends ResponseMessage {
    public ObjectList emailDomains = null;
    public ObjectList domains = null;

    public SettingsUpdateHandler() {
        super (MessageType.SETTINGS_UPDATE, MessageType.NONE);
        this.emailDomains = new ObjectList();
        this.domains = new ObjectList();
    }

    public SettingsUpdateHandler(Attributes attrs) {
        super (MessageType.SETTINGS_UPDATE, MessageType.NONE);
        // This element takes no attributes, so every one is reported
        for (int i = 0; i < attrs.getLength(); i++) {
            ResponseLog.info("Unknown attribute: " + attrs.getQName(i) + " = " + attrs.getValue(i));
        }

        this.emailDomains = new ObjectList();
        this.domains = new ObjectList();
    }

    /**
     * Names are matched exactly; unmatched tags are dropped without logging.
     */
    public final void handleElement(final String name, final Attributes attrs) {
        if (0 == name.compareTo(EmailDomainSetting.getTagName())) {
            // Add a new email domain
            emailDomains.addItem(new EmailDomainSetting(attrs));
        } else if (0 == name.compareTo(EmailDomainSetting.getAddressTagName())) {
            // Add the address to the last email domain
            final EmailDomainSetting emailDomain = (EmailDomainSetting) emailDomains.lastItem();
            // An address tag before any email domain tag leaves lastItem with nothing to return,
            // so it must follow its parent element.
            emailDomain.readAddress(attrs);
        } else if (0 == name.compareTo(DomainSetting.getTagName())) {
            // Add a new domain
            domains.addItem(new DomainSetting(attrs));
        } else if (0 == name.compareTo(DomainSetting.getAddressTagName())) {
            // Add the address to the last domain
            final DomainSetting domain = (DomainSetting) domains.lastItem();
            // Same ordering rule: an address applies only to the most recently added domain.
            domain.readAddress(attrs);
        }
    }

    public static String getTagName() {
        return "settingsupdate";
    }
} // class SettingsUpdateHandler
