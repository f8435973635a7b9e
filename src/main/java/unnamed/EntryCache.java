package unnamed;

/**
 * Background task that loads the entry list.
 * 
 */
public final class EntryCache extends OmsSystemTask {

	/** The entries. */
	private ObjectList entries;

	/**
	 * Execute.
	 * 
	 * @see OmsSystemTask#execute()
	 */
	public final void execute() {
		// Runs as the task body; the result is only visible to readers through getEntries.
		entries = AppController.buildLinkedDomainList();
	}

	/**
	 * Gets the entries.
	 * 
	 * @return the entries
	 */
	public final ObjectList getEntries() {
		// Blocks until execute has finished, so callers never see a list that is not yet loaded.
		awaitCompletion();
		return entries;
	}
}
