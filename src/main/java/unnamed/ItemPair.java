package unnamed;

/**
 * Pair of endpoints.
 * 
 */
public final class ItemPair {
	/** The first. */
	public Endpoint first;

	/** The second. */
	public Endpoint second;

	/**
	 * Instantiates a new item pair.
	 * 
	 * @param one
	 *            the one
	 * @param two
	 *            the two
	 */
	public ItemPair(Endpoint one, Endpoint two) {
		// Both endpoints are stored as given; null is accepted.
		first = one;
		second = two;
	}
}
