package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PhotoSendTest.assertDelivered;
import static unnamed.PhotoSendTest.phone;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.PhotoSendTest.Gate;

/**
 * An upload that meets trouble: a chunk lost on the way, and the user's cancel and retry. The
 * methods run in name order on one registered phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UploadRecoveryTest {

  /**
   * Uses PhotoSendTest's registered phone, shared through the static import.
   */
  @BeforeClass
  public static void registeredPhone() throws Exception {
    PhotoSendTest.registeredPhone();
  }

  /**
   * A photo of three 40 KiB chunks whose second chunk never reaches the server: the server
   * reports that range missing, the phone sends it again, and the photo is rebuilt whole.
   */
  @Test
  public void a_aLostChunkIsSentAgain() throws Exception {
    File big = phone.addPhoto("big.jpg", 2000);
    // The file must span three 40960-byte chunks. For example, 100000 bytes are two full chunks
    // (81920) and 18080 left over.
    assertTrue(big.length() > 2 * 40960 && big.length() < 3 * 40960);
    PhotoSendTest.startAgain();
    phone.waitForState(72, 20000);
    PhotoSendTest.checksDone();
    final TaskQueue network = Dispatcher.getInstance().networkQueue;
    // Holds the network queue once the server has one chunk, so the second chunk waits queued
    // behind the gate.
    Gate firstChunk = new Gate(network, new Phone.Check() {
      public boolean ok() throws Exception {
        return phone.admin("/admin/state").contains(" 1 chunks");
      }
    });
    phone.command("OK");
    firstChunk.held();
    Phone.waitFor("the second chunk", new Phone.Check() {
      public boolean ok() throws Exception {
        return queued(network);
      }
    }, 20000);
    // The server goes down while the second chunk is still queued, so that chunk fails when the
    // gate opens.
    phone.server.stop();
    // Queued after the second chunk: it holds once that chunk has failed.
    Gate lost = new Gate(network, null);
    firstChunk.open();
    lost.held();
    // The server is back before the resend is let through; otherwise the resend would fail as
    // well.
    phone.server.start();
    lost.open();
    phone.waitForState(80, 60000);
    assertTrue(phone.text(), phone.text().startsWith("1 photo sent."));
    // Three chunks arrived: the first, the third, and the lost second sent again alone.
    assertTrue(phone.admin("/admin/state"), phone.admin("/admin/state").contains(
        "big.jpg " + big.length() + " bytes, 3 chunks, 0 refused, missing 0 ranges"));
    assertDelivered(big);
  }

  /** Cancel on the sending screen pauses the upload; "Retry sending" goes on where it stopped. */
  @Test
  public void b_cancelPausesAndRetryResumes() throws Exception {
    File d = phone.addPhoto("d.jpg", 100);
    PhotoSendTest.sendPhotosNow();
    phone.waitForState(72, 20000);
    PhotoSendTest.checksDone();
    // The begin request stays queued behind this gate, so Cancel arrives while it is still
    // pending.
    Gate begin = new Gate(Dispatcher.getInstance().networkQueue, null).held();
    phone.command("OK");
    phone.waitForState(77, 10000);
    uploaderState(3); // the begin request is on its way
    phone.command("Cancel");
    phone.waitForState(79, 10000);
    assertTrue(phone.text(), phone.text().startsWith("Send cancelled"));
    begin.open();
    // The begin request goes out only after the cancel; the uploader then stops at its next step
    // instead of sending chunks.
    uploaderState(8); // paused at its next step
    // The upload has begun on the server, but no chunk has been sent.
    assertTrue(phone.admin("/admin/state").contains("d.jpg " + d.length() + " bytes, 0 chunks"));
    phone.command("Menu");
    phone.waitForState(1, 5000);
    phone.command("Select");
    phone.waitForState(80, 20000);
    assertTrue(phone.text(), phone.text().startsWith("1 photo sent."));
    String server = phone.admin("/admin/state");
    // Begun once: the retry went on with the same upload.
    String upload = "file:///c/photos/d.jpg";
    // The upload URL appears once in the server state, so the retry did not begin a second upload.
    assertEquals(server, server.indexOf(upload), server.lastIndexOf(upload));
    assertDelivered(d);
  }

  /**
   * The server refuses the upload (here the account is made inactive once the checks are done):
   * the photo is dropped, the sending ends, and the next scan finds the photo again.
   */
  @Test
  public void c_aRefusedUploadIsDroppedAndFoundAgain() throws Exception {
    File g = phone.addPhoto("g.jpg", 110);
    PhotoSendTest.sendPhotosNow();
    phone.waitForState(72, 20000);
    PhotoSendTest.checksDone();
    // Made inactive only after the checks, so the refusal comes from the upload itself.
    phone.server.setActive("+15555550100", false);
    phone.command("OK");
    phone.waitForState(80, 20000);
    assertTrue(phone.text(), phone.text().startsWith("0 photos sent."));
    phone.server.setActive("+15555550100", true);
    PhotoSendTest.sendPhotosNow();
    phone.waitForState(72, 20000);
    // "1 photo found" shows that the refused photo was not counted as sent.
    assertTrue(phone.text(), phone.text().startsWith("1 photo found."));
    phone.command("OK");
    phone.waitForState(80, 20000);
    assertDelivered(g);
  }

  /**
   * A photo that can no longer be read whole (cut short after its upload began) is dropped with
   * the rest of its chunks, and the next photo goes as usual.
   */
  @Test
  public void d_aPhotoThatCannotBeReadIsDropped() throws Exception {
    File photos = phone.addPhoto("small.jpg", 120).getParentFile();
    // In the root, which is scanned before the photo folder: it goes first.
    File wide = new File(photos.getParentFile(), "wide.jpg");
    // Moved into the root, so the scan meets it before the photo folder and it is sent first.
    Files.move(phone.addPhoto("wide.jpg", 2000).toPath(), wide.toPath());
    PhotoSendTest.sendPhotosNow();
    phone.waitForState(72, 20000);
    PhotoSendTest.checksDone();
    // Holds the network queue once the server knows of wide.jpg, i.e. its upload has begun.
    Gate begun = new Gate(Dispatcher.getInstance().networkQueue, new Phone.Check() {
      public boolean ok() throws Exception {
        return phone.admin("/admin/state").contains("wide.jpg");
      }
    });
    phone.command("OK");
    begun.held();
    RandomAccessFile f = new RandomAccessFile(wide, "rw");
    // Cut to 50000 bytes after the upload began, so its later chunks can no longer be read.
    f.setLength(50000);
    f.close();
    begun.open();
    phone.waitForState(80, 20000);
    // Only small.jpg counts as sent; the cut photo is dropped.
    assertTrue(phone.text(), phone.text().startsWith("1 photo sent."));
    assertDelivered(new File(photos, "small.jpg"));
  }

  /** Waits until MediaUploader is in the given state. */
  static void uploaderState(final int n) throws Exception {
    // Read through reflection, because the field is private.
    final Field state = MediaUploader.class.getDeclaredField("state");
    state.setAccessible(true);
    Phone.waitFor("uploader state " + n, new Phone.Check() {
      public boolean ok() throws Exception {
        return state.getInt(MediaUploader.getInstance()) == n;
      }
    }, 10000);
  }

  /** Whether a task waits in the queue. */
  static boolean queued(TaskQueue queue) throws Exception {
    Field f = TaskQueue.class.getDeclaredField("queue");
    f.setAccessible(true);
    // Reads the list while holding the queue's monitor.
    synchronized (queue) {
      return !((ObjectList) f.get(queue)).isEmpty();
    }
  }
}
