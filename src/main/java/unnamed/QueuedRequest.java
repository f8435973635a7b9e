package unnamed;

import java.util.Date;

/**
 * A request in AppContext's send queue: the message, the URL it goes to and its tries.
 */
public final class QueuedRequest
{
    /**
     * Supplies the XML body, the kind, the secure flag and the role.
     */
    private XmlMessage owner;
    /**
     * Built from the owner on the first write and reused after that. reset sets it to null, so the
     * next write builds it again.
     */
    private StringBuffer xmlBuffer;
    public String path;
    private StringBuffer envelopeBuffer;
    /**
     * Counts tries. The field is public and only incrementRetries increases it.
     */
    public int retries;
    private boolean finished;
    
    public QueuedRequest(final XmlMessage owner, final String path) {
        this.envelopeBuffer = new StringBuffer();
        this.owner = owner;
        this.path = path;
    }
    
    public final void reset() {
        this.xmlBuffer = null;
    }
    
    /**
     * array and the secure flag are passed unchanged to EnvelopeBuilder.
     */
    public final void write(final EnvelopeBuilder envelopeBuilder, final byte[] array) {
        this.updateTimestamp();
        if (null == this.xmlBuffer) {
            this.xmlBuffer = new StringBuffer();
            this.owner.writeXml(this.xmlBuffer);
        }
        // Only the REQUEST role gets a built envelope; toString returns the bare XML for
        // every other role.
        if (this.getRole() == MessageRole.REQUEST) {
            EnvelopeBuilder.buildEnvelope(this.xmlBuffer.toString(), array, this.isSecure(), this.envelopeBuffer);
        }
    }
    
    public final String toString() {
        // For a non-request role, calling this before the first write fails with
        // NullPointerException, because xmlBuffer is still null.
        if (this.getRole() == MessageRole.REQUEST) {
            return this.envelopeBuffer.toString();
        }
        return this.xmlBuffer.toString();
    }
    
    public final ElementConstants getKind() {
        return this.owner.kind;
    }
    
    private boolean isSecure() {
        return this.owner.secure;
    }
    
    private MessageRole getRole() {
        return this.owner.role;
    }
    
    private void updateTimestamp() {
        new Date(System.currentTimeMillis());
    }
    
    public static int getRetryDelay() {
        return ByteUtil.secondsToMillis(Platform.getRetrySeconds());
    }
    
    public final void incrementRetries() {
        ++this.retries;
    }
    
    /**
     * Stops when finished, or after any retry when the retry delay is zero. For example, retries 1
     * with a delay of 0 stops, and retries 0 never stops on this rule.
     */
    public final boolean shouldStop() {
        if (this.finished) {
            return true;
        }
        if (this.retries > 0 && getRetryDelay() == 0) {
            return true;
        }
        return false;
    }
    
    public final void finish() {
        this.finished = true;
    }
}
