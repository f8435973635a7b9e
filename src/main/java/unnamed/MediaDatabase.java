package unnamed;

import java.util.Hashtable;

/**
 * In-memory index of the media files already handled, filled from the records that
 * MediaScanDb keeps in the record store.
 */
public final class MediaDatabase {
	/**
	 * Lazily created and not synchronized, like MediaScanDb.
	 */
	private static MediaDatabase instance = null;

	/**
	 * Maps a file's key (ObjectKey.getKey) to its status.
	 */
	private Hashtable entries = new Hashtable();

	/**
	 * Gets the single instance of MediaDatabase.
	 * 
	 * @return single instance of MediaDatabase
	 */
	public static MediaDatabase getInstance() {
		if (null == instance) {
			instance = new MediaDatabase();
		}

		return instance;
	}

	private MediaDatabase() {
	}

	/**
	 * Loads the stored records into the index.
	 * 
	 * @throws Throwable
	 *             any failure to open or read the record store
	 */
	public final void initialize() throws Throwable {
		// Until this has run the index is empty, so every file would look unhandled.
		MediaScanDb.getInstance().loadAll();
	}

	/**
	 * Adds or replaces the entry of a file.
	 * 
	 * @param source
	 *            the key of the folder that holds the file
	 * @param key
	 *            the file's key, which starts with the folder key
	 * @param value
	 *            the status
	 */
	public final void addEntry(String source, String key, String value) {
		// The source argument is not stored; a second entry for the same key replaces the first
		// status.
		entries.put(key, value);
	}

	/**
	 * Whether the file with this key has been handled.
	 * 
	 * @param key
	 *            the file's key
	 * @return true if the index holds the key
	 */
	public final boolean contains(String key) {
		// Only the key's presence counts; the stored status is never compared.
		return entries.containsKey(key);
	}
}
