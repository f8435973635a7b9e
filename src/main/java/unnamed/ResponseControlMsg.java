package unnamed;

import org.xml.sax.Attributes;

public abstract class ResponseControlMsg extends XmlMessage
{
    /**
     * These responses are signed by default; use the three-argument form for unsigned ones.
     */
    public ResponseControlMsg(final ElementConstants elementName,
                              final ElementConstants parentName)
    {
        super(elementName, parentName, true, EmptyHolder.RESPONSE);
    }
    
    public ResponseControlMsg(final ElementConstants elementName,
                              final ElementConstants parentName,
                              final boolean signed)
    {
        super(elementName, parentName, signed, EmptyHolder.RESPONSE);
    }
    
    /**
     * Marked final so subclasses cannot make a response serializable.
     */
    public final void writeXml(StringBuffer stringBuffer)
    {
        // Responses are only parsed, never serialized.
        throw new RuntimeException(
            "Serialize called on ResponseControlMsg - see BUG1487");
    }
    
    /**
     * Does nothing by default; subclasses override it to handle child elements.
     */
    public void handleElement(final String accuVar, 
                              final Attributes attributes)
    {
    }
}
