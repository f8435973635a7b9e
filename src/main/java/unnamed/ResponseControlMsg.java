package unnamed;

import org.xml.sax.Attributes;

/**
 * Base for messages parsed from server replies, with every instance set to the response role. The
 * two-argument constructor marks a message signed, and the three-argument one takes signing as
 * given. writeXml always throws, and handleElement does nothing unless a subclass overrides it.
 */
public abstract class ResponseControlMsg extends XmlMessage
{
    public ResponseControlMsg(final ElementConstants kind,
                              final ElementConstants answeredKind)
    {
        super(kind, answeredKind, true, MessageRole.RESPONSE);
    }
    
    public ResponseControlMsg(final ElementConstants kind,
                              final ElementConstants answeredKind,
                              final boolean signed)
    {
        super(kind, answeredKind, signed, MessageRole.RESPONSE);
    }
    
    public final void writeXml(StringBuffer stringBuffer)
    {
        // Responses are only parsed, never serialized.
        throw new RuntimeException(
            "Serialize called on ResponseControlMsg - see BUG1487");
    }
    
    public void handleElement(final String name, 
                              final Attributes attributes)
    {
    }
}
