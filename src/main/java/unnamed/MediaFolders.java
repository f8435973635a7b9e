package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.file.FileSystemRegistry;

/**
 * Controller for the media folders: once the media database is loaded it finds the folders
 * that may hold photos, scans each of them, queues the files not yet handled for upload and
 * records the files that have been handled.
 * <p>
 * The steps run as tasks: DbInitTask, then FolderSearchTask from the file system roots, then one
 * MediaScanTask per folder. Their results come back on the control queue.
 */
public final class MediaFolders {
	/**
	 * Key of a folder that has no registered key; MediaScanTask then reads or writes the
	 * folder's key file.
	 */
	public static final String DEFAULT_KEY = "default";

	/**
	 * Name of the file that holds a folder's key. The leading "." hides it, and it never
	 * matches fileFilter.
	 */
	public static final String KEY_FILE_NAME = ".omsfolderkey";

	/**
	 * Status stored for a file that has been handled (sent, or skipped with no destinations).
	 */
	private static final String STATUS_HANDLED = "1";

	/**
	 * Lazily created and not synchronized; it is first used on the control queue.
	 */
	private static MediaFolders instance = null;

	private static Random random = new Random();

	/**
	 * The files that a folder scan lists.
	 */
	public String fileFilter = "*.jpg";

	/**
	 * Folder URLs found by the last discovery; the next discovery starts from them too, so a
	 * folder that is gone is scanned once more and then dropped.
	 */
	private ObjectList folders = new ObjectList();

	/**
	 * Maps a folder URL to the folder key learnt from its scan.
	 */
	private Hashtable keys = new Hashtable();

	/**
	 * Number of folder scans not yet complete.
	 */
	private int pendingScans = 0;

	/**
	 * Files recorded as handled and not yet written to the record store.
	 */
	private ObjectList unsaved = new ObjectList();

	/**
	 * Gets the single instance of MediaFolders.
	 * 
	 * @return single instance of MediaFolders
	 */
	public static MediaFolders getInstance() {
		if (null == instance) {
			instance = new MediaFolders();
		}

		return instance;
	}

	private MediaFolders() {
	}

	/**
	 * Generates a new folder key, unique to the folder it is written to.
	 * 
	 * @return the key as hex digits
	 */
	public static String generateKey() {
		// Time in hex followed by a random int in hex, with no separator. For example, 4096 ms and
		// 10 give "1000a". A negative int gives eight digits, so key lengths vary.
		return new StringBuffer().
			append(Long.toString(System.currentTimeMillis(), 16)).
			append(Integer.toHexString(random.nextInt())).
			toString();
	}

	/**
	 * Gets the key registered for a folder.
	 * 
	 * @param folderUrl
	 *            the folder URL, ending in "/"
	 * @return the key, or DEFAULT_KEY if none is registered
	 */
	public final String getKey(String folderUrl) {
		String key = (String) keys.get(folderUrl);
		// Callers never get null; an unregistered folder yields DEFAULT_KEY.
		return (null == key) ? DEFAULT_KEY : key;
	}

	/**
	 * Starts the folder discovery from the file system roots, the photo folder and the folders
	 * found last time. Called by DbInitTask once the media database is loaded.
	 */
	public final void onDatabaseReady() {
		ObjectList paths = new ObjectList();
		try {
			for (Enumeration roots = FileSystemRegistry.listRoots(); roots.hasMoreElements();) {
				paths.addLast("file:///" + roots.nextElement());
			}
		} catch (SecurityException e) {
			// Discovery still goes on with the photo folder and the folders found last time.
			ScanLog.logError("MediaFolders.onDatabaseReady: file system roots not allowed.", e);
		}
		String photos = Platform.getMediaDirectory();
		if (null != photos) {
			paths.addLast(photos);
		}
		// The previous folders come last, so a folder that has gone missing still gets one more
		// scan.
		paths.appendAll(folders);

		// The task is not kept; it reports back through update.
		new FolderSearchTask(paths.elements());
	}

	/**
	 * Keeps the folders found by the discovery and starts one scan per folder. Called by
	 * FolderSearchTask.
	 * 
	 * @param folderUrls
	 *            every folder URL visited, including missing ones
	 */
	public final void update(ObjectList folderUrls) {
		// The list passed in is kept, not copied; onScanComplete later removes missing folders
		// from it.
		folders = folderUrls;
		// One count per URL, so each MediaScanTask must report to onScanComplete exactly once, or
		// the completion notice is never sent.
		pendingScans = folderUrls.size();
		// With no folders, no scan will ever report, so completion is announced here.
		if (0 == pendingScans) {
			AppController.getInstance().notifyScanMediaComplete();
			return;
		}

		for (Enumeration e = folderUrls.elements(); e.hasMoreElements();) {
			new MediaScanTask((String) e.nextElement());
		}
	}

	/**
	 * Queues the files of a scanned folder that are not yet handled, trims the folder's stored
	 * records to the files listed, and tells the controller when the last folder is done.
	 * 
	 * @param task
	 *            the finished scan; status 1 = done, 2 = folder missing, 0 = error
	 */
	public final void onScanComplete(MediaScanTask task) {
		if (1 == task.status) {
			for (Enumeration e = task.mediaFiles.elements(); e.hasMoreElements();) {
				ObjectKey file = (ObjectKey) e.nextElement();
				// Files already in the index are skipped; only new files reach the uploader.
				if (!MediaDatabase.getInstance().contains(file.getKey())) {
					MediaUploader.getInstance().addFile(file);
				}
			}

			// A folder with no key has no records.
			if (0 != task.rootKey.compareTo(DEFAULT_KEY)) {
				keys.put(task.rootPath, task.rootKey);
				// The stored records are trimmed to exactly the files this scan listed.
				MediaScanDb.trimRecords(task.mediaFiles, task.rootKey);
			}
		} else if (2 == task.status) {
			ScanLog.log("MediaFolders: folder is gone: " + task.rootPath);
			// Only a missing folder is dropped. A status 0 error keeps the folder and its key, so
			// the next discovery scans it again.
			folders.removeElement(task.rootPath);
			keys.remove(task.rootPath);
		}

		// Every status, errors included, counts down, so one failed folder does not block the
		// completion notice.
		pendingScans--;
		if (0 == pendingScans) {
			AppController.getInstance().notifyScanMediaComplete();
		}
	}

	/**
	 * Marks a file as handled so that later scans do not queue it again.
	 * 
	 * @param file
	 *            the file sent, or skipped when there are no destinations
	 */
	public final void recordMedia(ObjectKey file) {
		// The index is updated at once, so a scan run before flush already skips this file.
		MediaDatabase.getInstance().addEntry(file.source, file.getKey(), STATUS_HANDLED);
		unsaved.addLast(file);
	}

	/**
	 * Writes the files recorded since the last flush to the record store.
	 */
	public final void flush() {
		// One WriteStatusTask per file, in the order recorded. The list ends up empty, so a flush
		// with nothing new writes nothing.
		while (!unsaved.isEmpty()) {
			new WriteStatusTask((ObjectKey) unsaved.removeFirst(), STATUS_HANDLED);
		}
	}
}
