package unnamed;

/**
 * Hand-built enumeration of the element types of the messages exchanged with the server; compare
 * them by reference, since no other instances can be created.
 * <p>
 * A message's <code>kind</code> is its own element type. A response's <code>answeredKind</code> is
 * the type of the request it answers; the account status request also goes by a second name, the
 * one its response gives it.
 */
public final class ElementConstants {

	/** No element: the parent of a response that answers no request. */
	public static final ElementConstants NONE = new ElementConstants("none");

	// Requests

	/** The account status request. */
	public static final ElementConstants ACCOUNT_GET_STATUS = new ElementConstants("accountgetstatus");

	/** The begin media upload request. */
	public static final ElementConstants BEGIN_MEDIA_UPLOAD = new ElementConstants("beginmediauploadrequest");

	/** The endpoint declare request. */
	public static final ElementConstants ENDPOINT_DECLARE_REQUEST = new ElementConstants("endpointdeclarerequest");

	/** The link answer request. */
	public static final ElementConstants EXT_LINK_MY_ENDPOINT_REQUEST = new ElementConstants("extlinkmyendpointrequest");

	/** The forward media request. */
	public static final ElementConstants FORWARD_CLIENT_MEDIA = new ElementConstants("forwardclientmediarequest");

	/** The get endpoint links request. */
	public static final ElementConstants GET_ENDPOINT_LINKS = new ElementConstants("getendpointlinksrequest");

	/** The install alert request. */
	public static final ElementConstants INSTALL_ALERT_REQUEST = new ElementConstants("installalertrequest");

	/** The mailbox delete item request. */
	public static final ElementConstants MAILBOX_DEL_ITEM_REQUEST = new ElementConstants("mailboxdelitemrequest");

	/** The mailbox list items request. */
	public static final ElementConstants MAILBOX_LIST_ITEMS = new ElementConstants("mailboxlistitemsrequest");

	/** The media upload status request. */
	public static final ElementConstants MEDIA_UPLOAD_STATUS_REQUEST = new ElementConstants("mediauploadstatusrequest");

	/** The send link mail request. */
	public static final ElementConstants SEND_LINK_MAIL_REQUEST = new ElementConstants("sendlinkmailrequest");

	/** The account status request, as named by its response. */
	public static final ElementConstants ACCOUNT_STATUS_REQUEST = ACCOUNT_GET_STATUS;

	// Responses

	/** The signup message. */
	public static final ElementConstants SIGNUP3 = new ElementConstants("signup3");

	/** The endpoint declare response. */
	public static final ElementConstants ENDPOINT_DECLARE_RESPONSE = new ElementConstants("endpointdeclareresponse");

	/** The link answer response. */
	public static final ElementConstants EXT_LINK_MY_ENDPOINT_RESPONSE = new ElementConstants("extlinkmyendpointresponse");

	/** The get endpoint links response. */
	public static final ElementConstants GET_ENDPOINT_LINKS_RESPONSE = new ElementConstants("getendpointlinksresponse");

	/** The link state alert. */
	public static final ElementConstants LINK_STATE_ALERT = new ElementConstants("linkstatealert");

	/** The settings update. */
	public static final ElementConstants SETTINGS_UPDATE = new ElementConstants("settingsupdate");

	/** The send link mail response. */
	public static final ElementConstants SEND_LINK_MAIL_RESPONSE = new ElementConstants("sendlinkmailresponse");

	/** The check mail message. */
	public static final ElementConstants CHECK_MAIL = new ElementConstants("checkmail");

	/** The mailbox list items response. */
	public static final ElementConstants MAILBOX_LIST_ITEMS_RESPONSE = new ElementConstants("mailboxlistitemsresponse");

	/** One mailbox item. */
	public static final ElementConstants MAILBOX_ITEM = new ElementConstants("mailboxitem");

	/** The mailbox delete item response. */
	public static final ElementConstants MAILBOX_DEL_ITEM_RESPONSE = new ElementConstants("mailboxdelitemresponse");

	/** The retry data message. */
	public static final ElementConstants RETRY_DATA = new ElementConstants("retrydata");

	/** The install alert response. */
	public static final ElementConstants INSTALL_ALERT_RESPONSE = new ElementConstants("installalertresponse");

	/** The account status response. */
	public static final ElementConstants ACCOUNT_STATUS = new ElementConstants("accountstatus");

	/** The begin media upload response. */
	public static final ElementConstants BEGIN_MEDIA_UPLOAD_RESPONSE = new ElementConstants("beginmediauploadresponse");

	/** The media upload status response. */
	public static final ElementConstants MEDIA_UPLOAD_STATUS_RESPONSE = new ElementConstants("mediauploadstatusresponse");

	/** The forward media response. */
	public static final ElementConstants FORWARD_MEDIA_RESPONSE = new ElementConstants("forwardclientmediaresponse");

	/** The element name, for logs. */
	private final String name;

	/**
	 * Instantiates a new element type.
	 * 
	 * @param name
	 *            the element name
	 */
	private ElementConstants(String name) {
		// The name is the only state and plays no part in equality: two constants built from the
		// same string would still be different objects. ACCOUNT_STATUS_REQUEST is not built here
		// but is the very object ACCOUNT_GET_STATUS, so the two compare equal by reference and
		// both print "accountgetstatus".
		this.name = name;
	}

	/**
	 * Returns the element name.
	 * 
	 * @return the string
	 * 
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
		// With the class final and the constructor private, this text is the only thing that tells
		// the constants apart when printed. Code must still compare the constants themselves
		// rather than this string, because the alias above prints the same text as its original.
		return name;
	}
}
