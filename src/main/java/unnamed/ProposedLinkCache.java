package unnamed;

/**
 * Background task that loads the destination list: the links followed by the email
 * destinations.
 * 
 */
public final class ProposedLinkCache extends OmsSystemTask {

	/** The links. */
	private ObjectList links;

	/**
	 * Execute.
	 * 
	 * @see OmsSystemTask#execute()
	 */
	public final void execute() {
		// Runs as the task body; the result is only visible to readers through getLinks.
		links = AppController.buildDestinationList();
	}

	/**
	 * Gets the links.
	 * 
	 * @return the links
	 */
	public final ObjectList getLinks() {
		// Blocks until execute has finished, so callers never see a list that is not yet loaded.
		awaitCompletion();
		// The list object itself is returned, so a caller that changes it changes what later
		// callers see.
		return links;
	}
}
