package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Singleton which keeps the media scan records in a record store.
 * 
 */
public final class MediaScanDb {
	/**
	 * Lazily created and not synchronized, so the first getInstance calls must not race.
	 */
	private static MediaScanDb instance = null;
	private static String storeName = "MediaDBRecLog";
	/**
	 * Maps a record key string to its record-store id so that writeStatus can overwrite a record
	 * instead of adding a duplicate.
	 */
	private Hashtable recordIds = new Hashtable();

	/**
	 * Gets the single instance of MediaScanDb.
	 * 
	 * @return single instance of MediaScanDb
	 */
	public static MediaScanDb getInstance() {
		if (null == instance) {
			instance = new MediaScanDb();
		}

		return instance;
	}

	/**
	 * Instantiates a new media scan db.
	 */
	private MediaScanDb() {
	}

	/**
	 * Load all.
	 * 
	 * @throws ParserConfigurationException
	 *             the parser configuration exception
	 * @throws SAXException
	 *             the sAX exception
	 * @throws RecordStoreException
	 *             the record store exception
	 * @throws Throwable
	 *             the throwable
	 */
	public final void loadAll() throws ParserConfigurationException,
			SAXException, RecordStoreException, Throwable {
		RecordStore rs = null;

		try {
			// May throw before the store is opened; the finally clause handles rs being null.
			ErrorRegistry.getInstance().checkError(
					"initMediaScanDB.openRecordStoreFailure");
			rs = RecordStore.openRecordStore(storeName, true);

			// queue up the record id's and records
			ObjectList queue = new ObjectList();

			for (RecordEnumeration recs =
					rs.enumerateRecords(null, null, false); recs
					.hasNextElement();) {
				int recordId = recs.nextRecordId();
				// addFirst reverses the enumeration order; the record ids are then parsed in that
				// reversed order.
				queue.addFirst(new Integer(recordId));
			}

			// store the id to record map
			Hashtable queueIdTable = new Hashtable();

			for (Enumeration queueIds = queue.elements(); queueIds
					.hasMoreElements();) {
				Integer recordId = (Integer) queueIds.nextElement();
				queueIdTable.put(recordId, rs.getRecord(recordId.intValue()));
			}

			// All bytes are read before parsing so the store is closed before the slower XML work
			// starts; setting rs to null keeps finally from closing it twice.
			ResourceCloser.close(rs);
			rs = null;

			// extract xml from the queued records
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			// parse the queued records
			for (Enumeration queueIds = queue.elements(); queueIds
					.hasMoreElements();) {
				Integer recId = (Integer) queueIds.nextElement();
				byte[] bytes = (byte[]) queueIdTable.get(recId);

				// parse and save in memory
				if (null != bytes) {
					MediaDbRecord record = MediaDbRecord.parse(parser, bytes);
					// If two records share a key, the one parsed later wins in recordIds.
					recordIds.put(record.key, recId);
					MediaDatabase.getInstance().addEntry(record.source, record.key, record.value);
				}
			}

		} finally {
			ResourceCloser.close(rs);
		}

	}

	/**
	 * Write status.
	 * 
	 * @param key
	 *            the key
	 * @param status
	 *            the status
	 * 
	 * @throws RecordStoreException
	 *             the record store exception
	 * @throws Throwable
	 *             the throwable
	 */
	public final void writeStatus(ObjectKey key, String status)
			throws RecordStoreException, Throwable {
		// write MediaDbRecord to the database
		MediaDbRecord record =
				new MediaDbRecord(key.source, key.getKey(), status);
		StringBuffer writer = new StringBuffer();
		record.writeXml(writer);

		RecordStore rs = null;

		try {
			// get the byte encoding
			byte[] bytes;
			// Default-charset encoding; loadAll parses these bytes back with the same platform.
			bytes = writer.toString().getBytes();
			String recordKey = key.getKey();

			ErrorRegistry.getInstance().checkError(
					"writeStatus.openRecordStoreFailure");
			rs = RecordStore.openRecordStore(storeName, true);

			if (recordIds.containsKey(recordKey)) {
				// already exists in store, SET it.
				int id = ((Integer) recordIds.get(recordKey)).intValue();

				ErrorRegistry.getInstance().checkError(
						"writeStatus.setRecordStoreFailure");
				// Overwrites the record found earlier, keyed by the same key string that addRecord
				// stored.
				rs.setRecord(id, bytes, 0, bytes.length);
			} else {
				Integer id = new Integer(rs.addRecord(bytes, 0, bytes.length));
				// Checked after addRecord, so an injected failure here leaves a stored record with
				// no recordIds entry.
				ErrorRegistry.getInstance().checkError(
						"writeStatus.setRecordStoreFailure");
				recordIds.put(key.getKey(), id);
			}
		} finally {
			ResourceCloser.close(rs);
		}
	}

	/**
	 * Deletes the records of the given source whose keys are not in the list.
	 * 
	 * @param listed
	 *            the listed
	 * @param folderKey
	 *            the key of the folder the files were listed in
	 */
	public static void trimRecords(Vector listed, String folderKey) {
		RecordStore rs = null;

		/*
		 * Key map structure for lookup.
		 */
		Hashtable keyMap = new Hashtable();

		try {
			for (Enumeration e = listed.elements(); e.hasMoreElements();) {
				ObjectKey objectKey = (ObjectKey) e.nextElement();
				// Only the keys matter; the empty string value is a placeholder.
				keyMap.put(objectKey.getKey(), "");
			}

			rs = RecordStore.openRecordStore(storeName, true);

			// queue up the record id's and records
			ObjectList queue = new ObjectList();

			for (RecordEnumeration recs =
					rs.enumerateRecords(null, null, false); recs
					.hasNextElement();) {
				int recordId = recs.nextRecordId();
				queue.addFirst(new Integer(recordId));
			}

			// Returns straight away with an empty store; finally still closes rs.
			if (queue.isEmpty()) {
				return;
			}

			// parse the queued records
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			ObjectList toUnstage = new ObjectList();
			for (Enumeration queueIds = queue.elements(); queueIds
					.hasMoreElements();) {
				Integer recId = (Integer) queueIds.nextElement();
				byte[] bytes = rs.getRecord(recId.intValue());
				MediaDbRecord record = MediaDbRecord.parse(parser, bytes);

				// Only records from this folder are trimmed; records of other sources are
				// kept.
				if (0 == record.source.compareTo(folderKey)) {
					if (!keyMap.containsKey(record.key)) {
						// Ids are collected first and deleted afterwards, so the store is not
						// changed while it is being read; the key leaves recordIds, so a later
						// write adds a new record.
						toUnstage.addElement(recId);
						getInstance().recordIds.remove(record.key);
					}
				}
			}

			for (Enumeration e = toUnstage.elements(); e.hasMoreElements();) {
				Integer recId = (Integer) e.nextElement();
				rs.deleteRecord(recId.intValue());
			}
		} catch (ParserConfigurationException e) {
			// Parse errors are logged and stop the trim; record store errors are silently dropped.
			ScanLog.logError("TrimDB", e);
		} catch (SAXException e) {
			ScanLog.logError("TrimDB", e);
		} catch (RecordStoreException e) {
			// ignored
		} finally {
			ResourceCloser.close(rs);
		}
	}
}
