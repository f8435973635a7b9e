/*
 * Builds the XML for forwarding stored media. It writes the environment info, the session's source
 * endpoint as src and the short form of the source media id. It then writes a destinations list
 * and an email-destinations list, each in the order its entries were added. Callers fill both
 * lists through the add methods before writeXml runs.
 */
package unnamed;

import java.util.Enumeration;

//Forward existing media
public final class ForwardMediaRequest extends EnvInfoMessage
{
    private ObjectList emailDestinations = new ObjectList();
    private ObjectList destinations = new ObjectList();
    private MediaIdentifier source = null;

    public ForwardMediaRequest(MediaIdentifier source)
    {
        super(ElementConstants.FORWARD_CLIENT_MEDIA);
        this.source = source;
    }
    
    public void writeXml(StringBuffer buffer)
    {
        writeEnvInfo(buffer);
        XmlWriter.appendOpenTag(buffer, getTagName());
        
        AppContext.getInstance().getSessionInfo().first.appendXml(buffer, "src");
        this.source.appendShortXml(buffer);
        
        // Both wrapper elements are written even when their list is empty.
        XmlWriter.appendOpenTag(buffer, "destinations");
        Enumeration en = this.destinations.elements();
        while (en.hasMoreElements())
        {
            EndpointLink el = (EndpointLink)en.nextElement();
            // Only the tail endpoint of each link is sent.
            el.tailData.appendXml(buffer, "dest");
        }
        
        XmlWriter.appendCloseTag(buffer, "destinations");
        
        XmlWriter.appendOpenTag(buffer, "emaildestinations");
        
        en = this.emailDestinations.elements();
        while (en.hasMoreElements())
        {
            EmailDomain ed = (EmailDomain)en.nextElement();
            ed.writeDest(buffer);
        }
        
        // writeLogDest runs once after the caller's email domains, even when none were added.
        EmailDomain.writeLogDest(buffer);
        XmlWriter.appendCloseTag(buffer, "emaildestinations");
        
        XmlWriter.appendCloseTag(buffer, getTagName());
    }

    public void addDestination(EndpointLink link)
    {
        this.destinations.addLast(link);
    }

    public void addEmailDestination(EmailDomain domain)
    {
        this.emailDestinations.addLast(domain);
    }

    private static String getTagName()
    {
        return "forwardclientmediarequest";
    }

}
