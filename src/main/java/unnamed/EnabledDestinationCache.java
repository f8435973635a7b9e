package unnamed;

/**
 * Background task that loads the enabled destinations: the paired links followed by the verified
 * email destinations.
 * 
 */
public final class EnabledDestinationCache extends OmsSystemTask {

	/** The destinations. */
	private ObjectList destinations;

	/**
	 * Execute.
	 * 
	 * @see OmsSystemTask#execute()
	 */
	public final void execute() {
		// Runs as the task body; the result is only visible to readers through getDestinations.
		destinations = AppController.buildEnabledDestinationList();
	}

	/**
	 * Gets the destinations.
	 * 
	 * @return the destinations
	 */
	public final ObjectList getDestinations() {
		// Blocks until execute has finished, so callers never see a list that is not yet loaded.
		awaitCompletion();
		// Every caller gets the same list object; it is not copied here.
		return destinations;
	}
}
