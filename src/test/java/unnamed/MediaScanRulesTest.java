package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PhotoSendTest.phone;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The scan's rules on one registered phone: which files count as new, where they are looked for,
 * what is remembered across a restart, and folders and files that are gone.
 */
public class MediaScanRulesTest {

  @Test
  public void newKnownAndGoneFiles() throws Exception {
    PhotoSendTest.registeredPhone();
    File photos = phone.addPhoto("a.jpg", 64).getParentFile();
    // root is two levels above the photo folder; other roots such as e/ sit under it.
    File root = photos.getParentFile().getParentFile();
    new File(photos, "sub").mkdir();
    phone.addPhoto("sub/b.jpg", 80);
    // The upper-case .JPG counts as a photo too.
    Files.copy(photos.toPath().resolve("a.jpg"), root.toPath().resolve("e/c.JPG"));
    Files.write(photos.toPath().resolve("notes.txt"), "not a photo".getBytes());
    Files.write(photos.toPath().resolve("d.png"), "not a jpeg".getBytes());

    // JPEGs in the photo folder, its sub-folders and the other roots; no other file.
    PhotoSendTest.startAgain();
    // Three found: a.jpg, sub/b.jpg and e/c.JPG; notes.txt and d.png are left out.
    assertEquals(3, scanned());
    // The scan leaves its key file in the photo folder.
    assertTrue(new File(photos, MediaFolders.KEY_FILE_NAME).exists());
    sendAll();

    // A known file whose size changed is new again; the others stay known.
    phone.addPhoto("a.jpg", 70);
    PhotoSendTest.sendPhotosNow();
    assertEquals(1, scanned());
    sendAll();
    // Three records for a, b and c: re-sending a replaces its record and adds none.
    assertEquals(3, records());

    // Started again, the phone knows the files from its record store.
    Field entries = MediaDatabase.class.getDeclaredField("entries");
    entries.setAccessible(true);
    // With the in-memory table emptied, only the record store can tell which files are known.
    entries.set(MediaDatabase.getInstance(), new Hashtable());
    PhotoSendTest.sendPhotosNow();
    assertEquals(0, scanned());

    // A folder that is gone, and a photo that is gone from a folder still scanned: the scan
    // still ends, and the gone photo's record is dropped.
    for (String f : new String[] {"sub/b.jpg", "sub/" + MediaFolders.KEY_FILE_NAME, "sub", "a.jpg"}) {
      assertTrue(f, new File(photos, f).delete());
    }
    phone.addPhoto("f.jpg", 90);
    PhotoSendTest.sendPhotosNow();
    assertEquals(1, scanned());
    // 3 records plus f, less a and b, gives 2: both gone photos lose their records, the one in the
    // gone folder too.
    assertEquals(2, records());
  }

  /** Waits for the scan to end and returns the number of new photos it found. */
  static int scanned() throws Exception {
    Phone.waitFor("the end of the scan", new Phone.Check() {
      public boolean ok() throws Exception {
        return phone.state() == 72 || phone.state() == 81;
      }
    }, 20000);
    phone.waitForState(phone.state(), 5000);
    // 81 reports zero; otherwise the number still left to upload is the number of new photos
    // found.
    return phone.state() == 81 ? 0 : AppController.getInstance().getUploadCounts().remaining;
  }

  static void sendAll() throws Exception {
    phone.command("OK");
    phone.waitForState(80, 20000);
  }

  /** The records of the media database store, once the worker queue has written them. */
  static int records() throws Exception {
    new PhotoSendTest.Gate(Dispatcher.getInstance().storageQueue, null).held().open();
    RecordStore rs = RecordStore.openRecordStore("MediaDBRecLog", false);
    try {
      return rs.getNumRecords();
    } finally {
      // The store is closed in finally, so it is not left open when the count throws.
      rs.closeRecordStore();
    }
  }
}
