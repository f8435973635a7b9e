package unnamed;

/**
 * Base class for XML messages that write themselves into a StringBuffer.
 * 
 */
public abstract class XmlMessage {

	/**
	 * Unused private constructor; subclasses must call the four-argument one.
	 */
	private XmlMessage() {

	}

	/** The kind. */
	public ElementConstants kind;

	/** The kind of the request this message answers; NONE for a request. */
	public ElementConstants answeredKind;

	/** The secure. */
	public boolean secure;

	/** Whether this message is a request or a response. */
	public MessageRole role;

	/**
	 * Instantiates a new xml message.
	 * 
	 * @param kind
	 *            the kind
	 * @param answeredKind
	 *            the answered kind
	 * @param secure
	 *            the secure
	 * @param role
	 *            the role
	 */
	public XmlMessage(ElementConstants kind, ElementConstants answeredKind,
			boolean secure, MessageRole role) {
		this.kind = kind;
		this.answeredKind = answeredKind;
		this.secure = secure;
		this.role = role;
	}

	/**
	 * Appends the XML representation of this message to the buffer.
	 * 
	 * @param writer
	 *            the writer
	 */
	public abstract void writeXml(StringBuffer writer);
}
