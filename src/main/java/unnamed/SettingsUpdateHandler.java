package unnamed;

import org.xml.sax.Attributes;

/**
 * Collects the link and domain entries of a settings update, each list in the order its
 * start tags arrive.
 */
public final class SettingsUpdateHandler extends ResponseControlMsg {
    public ObjectList links = null;
    public ObjectList domains = null;

    public SettingsUpdateHandler() {
        super (ElementConstants.SETTINGS_UPDATE, ElementConstants.NONE);
        this.links = new ObjectList();
        this.domains = new ObjectList();
    }

    public SettingsUpdateHandler(Attributes attrs) {
        super (ElementConstants.SETTINGS_UPDATE, ElementConstants.NONE);
        // This element takes no attributes, so every one is reported
        for (int i = 0; i < attrs.getLength(); i++) {
            ControlMsgLog.log("Unknown attribute: " + attrs.getQName(i) + " = " + attrs.getValue(i));
        }

        this.links = new ObjectList();
        this.domains = new ObjectList();
    }

    /**
     * Names are matched exactly; unmatched tags are dropped without logging.
     */
    public final void handleElement(final String name, final Attributes attrs) {
        if (0 == name.compareTo(DomainLink.getTagName())) {
            // Add a new link
            links.addLast(new DomainLink(attrs));
        } else if (0 == name.compareTo(DomainLink.getSettingTagName())) {
            // Add the setting to the last link
            final DomainLink link = (DomainLink) links.getLast();
            // A setting tag before any link tag leaves getLast with nothing to return,
            // so it must follow its parent element.
            link.parseSetting(attrs);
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
