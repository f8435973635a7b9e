package unnamed;

import java.util.Hashtable;

/**
 * Keeps endpoint links in lists, one list per link status; the link counterpart of
 * {@link EmailDomainQueues}.
 */
public final class LinkSet {
	/**
	 * Every link status, in the order the lists are walked and written.
	 */
	private static final Integer[] STATUSES = { EndpointLink.statusNone,
			EndpointLink.statusRejected, EndpointLink.statusProposed,
			EndpointLink.statusPaired, EndpointLink.statusUnpairing,
			EndpointLink.statusPairing, EndpointLink.statusAccepted,
			EndpointLink.statusDeclined };

	/**
	 * Maps each status Integer to its ObjectList; the constructor fills it with one list per
	 * status.
	 */
	private Hashtable lists = null;

	/**
	 * Instantiates a new, empty link set.
	 */
	public LinkSet() {
		lists = new Hashtable();
		for (int i = 0; i < STATUSES.length; ++i) {
			// Keys match by Integer equality, so getLink's new Integer(status) finds the same list
			// as the shared constants.
			lists.put(STATUSES[i], new ObjectList());
		}
	}

	/**
	 * Gets the live list of the links with the given status.
	 * 
	 * @param status
	 *            the link status
	 * 
	 * @return the list
	 */
	public final ObjectList getLinksWithStatus(Integer status) {
		// Returns the live list, or null for a status outside STATUSES. The callers here then
		// throw NullPointerException.
		return (ObjectList) lists.get(status);
	}

	/**
	 * Adds a link to the list of its status. A link whose id is already held under any status is
	 * dropped and the held one is left unchanged.
	 * 
	 * @param link
	 *            the link
	 */
	public final void add(EndpointLink link) {
		if (null == findId(link.linkId)) {
			// Unlike the email domain queues, these lists are not sorted; links keep the order
			// they were added or moved in.
			getLinksWithStatus(link.status).addLast(link);
		}
	}

	/**
	 * Merges the links of another set into this one. A link with a new id is added; a held link
	 * whose status or computer name differs from the incoming one is replaced by it. Links that
	 * only this set holds are kept.
	 * 
	 * @param incoming
	 *            the other set
	 * 
	 * @return true if this set was changed, false otherwise
	 */
	public final boolean applyUpdate(LinkSet incoming) {
		boolean changed = false;

		for (int i = 0; i < STATUSES.length; ++i) {
			// If incoming holds one id under two statuses, the one later in STATUSES order wins,
			// because it replaces the first.
			ObjectList list = incoming.getLinksWithStatus(STATUSES[i]);

			for (int j = 0; j < list.size(); ++j) {
				EndpointLink link = (EndpointLink) list.elementAt(j);
				EndpointLink held = findId(link.linkId);

				if (null == held) {
					// The incoming object itself is stored, so both sets then share it.
					getLinksWithStatus(link.status).addLast(link);
					changed = true;
				} else if (!held.status.equals(link.status)
						|| !isSameText(held.tailData.displayName, link.tailData.displayName)) {
					// Only status and the tail displayName are compared, so a difference in any
					// other field alone leaves held in place. On a difference the held object is
					// replaced, not edited, and the new link goes to the end of its list.
					getLinksWithStatus(held.status).removeElement(held);
					getLinksWithStatus(link.status).addLast(link);
					changed = true;
				}
			}
		}

		return changed;
	}

	/**
	 * Updates the link with the given id in the list of the given status: its computer name is set
	 * to the given one (when not null) and it is moved to the new status.
	 * 
	 * @param status
	 *            the current status of the link
	 * @param linkId
	 *            the link id
	 * @param name
	 *            the computer name
	 * @param newStatus
	 *            the new status
	 * 
	 * @return the update result
	 */
	public final UpdateResult updateLinkStatus(Integer status, String linkId,
			String name, Integer newStatus) {
		UpdateResult result = new UpdateResult(false, false);
		ObjectList list = getLinksWithStatus(status);

		for (int i = 0; i < list.size(); ++i) {
			EndpointLink link = (EndpointLink) list.elementAt(i);

			if (isSameText(link.linkId, linkId)) {
				// A null name leaves the stored name unchanged.
				if (null != name && !isSameText(link.tailData.displayName, name)) {
					link.tailData.displayName = name;
					result.changed = true;
				}

				if (!newStatus.equals(status)) {
					list.removeElement(link);
					link.status = newStatus;
					// The moved link goes to the end of its new list.
					getLinksWithStatus(newStatus).addLast(link);
					result.changed = true;
				}

				result.found = true;

				// The list was just changed while it was being walked.
				break;
			}
		}

		return result;
	}

	/**
	 * Checks whether the list of the given status already holds a link with the same id.
	 * 
	 * @param status
	 *            the link status
	 * @param link
	 *            the link
	 * 
	 * @return true if a link with that id holds that status
	 */
	public final boolean tryTransition(Integer status, EndpointLink link) {
		// Changes nothing; it only reports whether this id is held under this status.
		return null != findIn(getLinksWithStatus(status), link.linkId);
	}

	/**
	 * Finds the link of the given status whose head and tail endpoints have the given names.
	 * 
	 * @param status
	 *            the link status
	 * @param head
	 *            the endpoint name of the head
	 * @param tail
	 *            the endpoint name of the tail
	 * 
	 * @return the link, or null if none matches
	 */
	public final EndpointLink findLink(Integer status, String head, String tail) {
		ObjectList list = getLinksWithStatus(status);

		for (int i = 0; i < list.size(); ++i) {
			EndpointLink link = (EndpointLink) list.elementAt(i);

			// Returns the first match in list order; a null name matches only a null name.
			if (isSameText(link.headData.endpointName, head)
					&& isSameText(link.tailData.endpointName, tail)) {
				return link;
			}
		}

		return null;
	}

	/**
	 * Gets the first link with the given status value.
	 * 
	 * @param status
	 *            the status value
	 * 
	 * @return the link, or null if no link has that status
	 */
	public final EndpointLink getLink(int status) {
		ObjectList list = getLinksWithStatus(new Integer(status));

		if (list.isEmpty()) {
			return null;
		}
		// The first entry is the one added or moved into this status earliest.
		return (EndpointLink) list.getFirst();
	}

	/**
	 * Writes every link as xml, status by status.
	 * 
	 * @param writer
	 *            the writer
	 */
	public final void appendXml(StringBuffer writer) {
		for (int i = 0; i < STATUSES.length; ++i) {
			ObjectList list = getLinksWithStatus(STATUSES[i]);

			for (int j = 0; j < list.size(); ++j) {
				((EndpointLink) list.elementAt(j)).writeXml(writer);
			}
		}
	}

	/**
	 * Finds the link with the given id under any status.
	 */
	private EndpointLink findId(String linkId) {
		for (int i = 0; i < STATUSES.length; ++i) {
			EndpointLink link = findIn(getLinksWithStatus(STATUSES[i]), linkId);

			if (null != link) {
				return link;
			}
		}

		return null;
	}

	private static EndpointLink findIn(ObjectList list, String linkId) {
		for (int i = 0; i < list.size(); ++i) {
			EndpointLink link = (EndpointLink) list.elementAt(i);

			if (isSameText(link.linkId, linkId)) {
				return link;
			}
		}

		return null;
	}

	/**
	 * Compares two strings that may be null.
	 */
	private static boolean isSameText(String a, String b) {
		if (null == a || null == b) {
			// Two nulls are equal; one null never equals a string.
			return a == b;
		}
		// Zero only for exactly the same characters, case included.
		return 0 == a.compareTo(b);
	}
}
