package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps email domain entries in sorted queues, one queue per domain state.
 * 
 */
public final class EmailDomainQueues {
	/**
	 * Maps each state Integer to its ObjectList; the constructor fills it with one queue per known
	 * state, so getQueue returns null for any other key.
	 */
	private Hashtable queues = null;

	/**
	 * Instantiates new email domain queues.
	 */
	public EmailDomainQueues() {
		queues = new Hashtable();
		// Integer keys are matched by equals and hashCode, so a state passed as another Integer
		// object with the same value still finds its queue.
		queues.put(EmailDomain.STATE_PENDING, new ObjectList());
		queues.put(EmailDomain.STATE_VERIFIED, new ObjectList());
		queues.put(EmailDomain.STATE_BLOCKED, new ObjectList());
	}

	/**
	 * Gets the queue.
	 * 
	 * @param stateID
	 *            the state id
	 * 
	 * @return the queue
	 */
	public final ObjectList getQueue(Integer stateID) {
		// Returns the live list, not a copy. Changes made through it bypass the ordering and
		// uniqueness kept by add.
		return (ObjectList) queues.get(stateID);
	}

	/**
	 * Inserts the domain before the first entry with a higher sort order.
	 * 
	 * @param list
	 *            the list
	 * @param domain
	 *            the domain
	 */
	public static void insertSorted(ObjectList list, EmailDomain domain) {
		// Declared outside the loop because its final value is the insert position: size() when no
		// entry has a higher sortOrder, so the new entry goes last.
		int i = 0;
		for (i = 0; i < list.size(); ++i) {
			EmailDomain e = (EmailDomain) list.elementAt(i);

			// Strict less-than places a domain after every entry with an equal sortOrder, so equal
			// orders keep arrival order. Example: orders 1,3,3,5 plus a new 3 gives
			// 1,3,3,3(new),5.
			if (domain.sortOrder < e.sortOrder) {
				break;
			}
		}
		list.insertElementAt(domain, i);
	}

	/**
	 * Adds a new domain entry to the queue list based on domain entry state.
	 * 
	 * @param newEntry
	 *            domain entry
	 */
	public final void add(EmailDomain newEntry) {
		/*
		 * Check if newEntry type already exists in a queue.
		 */
		for (Enumeration keys = queues.keys(); keys.hasMoreElements();) {
			// A domain type is kept in at most one queue; if it is already present in any state,
			// the new entry is dropped and the existing one is left unchanged.
			if (containsId((Integer) keys.nextElement(), newEntry)) {
				return;
			}
		}

		// Throws NullPointerException if domainState is not one of the three states added in the
		// constructor.
		insertSorted(getQueue(newEntry.domainState), newEntry);
	}

	/**
	 * <p>
	 * Checks if queueList contains domain entry specified by id
	 * </p>
	 * 
	 * @param stateID
	 *            domain entry state (pending, verified or blocked)
	 * @param id
	 *            the id
	 * 
	 * @return true if a matching entry is found.
	 */
	private boolean containsId(Integer stateID, EmailDomain id) {
		EmailDomain oldEntry;

		ObjectList stateQueue = (ObjectList) queues.get(stateID);

		// stateID must be one of the constructor keys; any other key gives a null queue and a
		// NullPointerException here.
		for (int i = 0; i < stateQueue.size(); ++i) {
			oldEntry = (EmailDomain) stateQueue.elementAt(i);

			// Entries are matched by domainType only; email and sortOrder play no part in the
			// match.
			if (oldEntry.domainType.compareTo(id.domainType) == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Merges the queues of otherList into queueList.
	 * 
	 * @param otherList
	 *            other list
	 * 
	 * @return true if list was changed, false otherwise
	 */
	public final boolean mergeFrom(EmailDomainQueues otherList) {
		boolean changed = false;

		for (Enumeration keys = queues.keys(); keys.hasMoreElements();) {
			Integer stateID = (Integer) keys.nextElement();
			// Assumes otherList has a queue for every state key of this object; a missing key
			// gives null here.
			ObjectList queue = otherList.getQueue(stateID);

			// Entries that only this object holds are never removed; merging only adds, moves or
			// edits.
			for (int i = 0; i < queue.size(); ++i) {
				EmailDomain e = (EmailDomain) queue.elementAt(i);
				// The incoming entry's state is passed as the target, so an entry found under
				// another state here is moved into the incoming state.
				UpdateResult result =
						updateInAny(e.domainType, e.email, stateID,
								e.sortOrder);

				if (result.found) {
					if (result.changed) {
						changed = true;
					}
				} else {
					// The incoming object itself is inserted rather than a copy, so both
					// EmailDomainQueues then refer to the same EmailDomain.
					insertSorted(getQueue(stateID), e);
					changed = true;
				}
			}
		}

		return changed;
	}

	/**
	 * Returns domain state of domain entry for given domainType
	 * 
	 * @param domainType
	 *            the domain type
	 * 
	 * @return state id
	 */
	public final Integer findTypeOf(String domainType) {
		for (Enumeration keys = queues.keys(); keys.hasMoreElements();) {
			Integer stateID = (Integer) keys.nextElement();
			ObjectList doaminEntryList = getQueue(stateID);

			for (int i = 0; i < doaminEntryList.size(); ++i) {
				EmailDomain e = (EmailDomain) doaminEntryList.elementAt(i);

				// A null domainType throws NullPointerException here.
				if (domainType.compareTo(e.domainType) == 0) {
					return stateID;
				}
			}
		}

		// Returned when no queue holds the type.
		return EmailDomain.STATE_NONE;
	}

	/**
	 * Update in any.
	 * 
	 * @param domainType
	 *            the domain type
	 * @param email
	 *            the email
	 * @param state
	 *            the state
	 * @param sortOrder
	 *            the sort order
	 * 
	 * @return the update result
	 */
	private UpdateResult updateInAny(String domainType, String email,
			Integer state, int sortOrder) {
		// Stops at the first queue holding the type; since add keeps types unique across queues,
		// at most one queue should match.
		for (Enumeration keys = queues.keys(); keys.hasMoreElements();) {
			Integer stateID = (Integer) keys.nextElement();
			UpdateResult result =
					updateEntry(stateID, domainType, email, state, sortOrder);

			if (result.found) {
				return result;
			}
		}

		return new UpdateResult(false, false);
	}

	/**
	 * Update entry.
	 * 
	 * @param currentState
	 *            the current state
	 * @param domainType
	 *            the domain type
	 * @param email
	 *            the email
	 * @param newState
	 *            the new state
	 * @param newSortOrder
	 *            the new sort order
	 * 
	 * @return the update result
	 */
	public final UpdateResult updateEntry(Integer currentState,
			String domainType, String email, Integer newState, int newSortOrder) {
		UpdateResult result = new UpdateResult(false, false);
		// currentState must be a constructor key; otherwise queue is null and size() throws.
		ObjectList queue = getQueue(currentState);

		boolean reSort = false;

		for (int i = 0; i < queue.size(); ++i) {
			EmailDomain e = (EmailDomain) queue.elementAt(i);

			if (e.domainType.compareTo(domainType) == 0) {
				// Both emails must be non-null, or compareTo throws.
				if (e.email.compareTo(email) != 0) {
					e.email = email;
					result.changed = true;
				}

				// A sortOrder of -1 means "keep the current order".
				if (newSortOrder != -1 && e.sortOrder != newSortOrder) {
					e.sortOrder = newSortOrder;
					reSort = true;
					result.changed = true;
				}

				// Changing the sortOrder also goes through remove and insertSorted, even when the
				// state is unchanged, so the queue stays ordered.
				if (!newState.equals(currentState) || reSort) {
					// newState must be one of the three constructor states, because the entry
					// leaves its old queue before the insert.
					ObjectList newQueue = getQueue(newState);

					// Removed before the re-insert; when newQueue is the same list, this prevents
					// a duplicate.
					queue.removeElement(e);

					// Keeps the entry's own state in step with the queue that holds it, since add
					// picks the queue from this field.
					e.domainState = newState;

					insertSorted(newQueue, e);

					result.changed = true;
				}

				result.found = true;

				// Leaving the loop matters because the queue was just changed while it was being
				// walked.
				break;
			}
		}

		return result;
	}

	/**
	 * Dumps all EmailDomains in the EmailDomainQueues.
	 * 
	 * @param writer
	 *            the writer
	 */
	public final void writeAll(StringBuffer writer) {
		// Hashtable key order is unspecified, so the states may be written in any order; entries
		// within a state follow sortOrder.
		for (Enumeration keys = queues.keys(); keys.hasMoreElements();) {
			ObjectList list = getQueue((Integer) keys.nextElement());

			for (int i = 0; i < list.size(); ++i) {
				((EmailDomain) list.elementAt(i)).writeXml(writer);
			}
		}
	}
}
