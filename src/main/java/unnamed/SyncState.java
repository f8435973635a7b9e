package unnamed;

/**
 * Singleton state objects; each one is a state of the sync process.
 */
public final class SyncState {
	
	/** The ready state. */
	public static SyncState ready = new SyncState();

	/** The sending state. */
	public static SyncState sending = new SyncState();

	/** The wait net available state. */
	public static SyncState waitNetAvailable = new SyncState();
	
	/** The wait net response state. */
	public static SyncState waitNetResponse = new SyncState();
	
	/** The wait for server state. */
	public static SyncState waitForServer = new SyncState();
	
	/**
	 * Instantiates a new sync state.
	 */
	private SyncState() {		
	}

	/**
	 * Returns a String representation of the possible states.
	 * 
	 * @return the string
	 * 
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
		// States are compared by identity; the only instances are these static fields, since the
		// constructor is private.
		if (this == ready) {
			return "READY";
		}

		if (this == sending) {
			return "SENDING";
		}

		if (this == waitNetAvailable) {
			return "WAIT NET AVAILABLE";
		}

		if (this == waitNetResponse) {
			return "WAIT NET RESPONSE";
		}

		if (this == waitForServer) {
			return "WAIT FOR SERVER";
		}

		// Returned only if another instance exists, which the private constructor prevents outside
		// this class.
		return "UNKNOWN";
	}
}
