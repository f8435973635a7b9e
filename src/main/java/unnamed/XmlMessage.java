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

	/** The mode. */
	public ElementConstants mode;

	/** The secure. */
	public boolean secure;

	/** The priority. */
	public EmptyHolder priority;

	/**
	 * Instantiates a new xml message.
	 * 
	 * @param kind
	 *            the kind
	 * @param mode
	 *            the mode
	 * @param secure
	 *            the secure
	 * @param priority
	 *            the priority
	 */
	public XmlMessage(ElementConstants kind, ElementConstants mode,
			boolean secure, EmptyHolder priority) {
		this.kind = kind;
		this.mode = mode;
		this.secure = secure;
		this.priority = priority;
	}

	/**
	 * Appends the XML representation of this message to the buffer.
	 * 
	 * @param writer
	 *            the writer
	 */
	public abstract void writeXml(StringBuffer writer);
}
