package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.altero.omsclient.midlet.OmsMainMidlet;

/**
 * The photo jobs as a user meets them, on one registered phone whose own email is its
 * destination: scan, send, a second send, and a photo taken later. The methods run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhotoSendTest {

  /**
   * The server's folder of mails to the phone's own email; count(MAIL) is the number of photos
   * that reached it.
   */
  static final String MAIL = "forwards/email-3-me@example.com/";
  static Phone phone;
  static OmsMainMidlet midlet;
  static File a;
  static File b;

  @BeforeClass
  public static void twoPhotos() throws Exception {
    registeredPhone();
    a = phone.addPhoto("a.jpg", 64);
    b = phone.addPhoto("b.jpg", 300);
  }

  /** A phone signed up, whose own email the server has made its destination. */
  static void registeredPhone() throws Exception {
    phone = Phone.create();
    midlet = (OmsMainMidlet) phone.launch(Phone.MAIN_MIDLET).midlet;
    phone.waitForState(59, 20000);
    phone.signUp("+15555550100", "me@example.com");
    phone.admin("/admin/settings-update?domaintype=3&address=me@example.com&friendlytext=Me");
    // The settings update reaches the phone by SMS; wait for that before polling the destinations.
    assertTrue(phone.server.awaitSmsDelivered(10000));
    Phone.waitFor("the email destination", new Phone.Check() {
      public boolean ok() {
        return AppController.getInstance().getEnabledDestinations().size() == 1;
      }
    }, 10000);
  }

  @Test
  public void a_scanCountsTheNewPhotosAndMovesOn() throws Exception {
    // Held before startAgain, so the scan cannot finish before its screen and animation are
    // checked.
    Gate files = new Gate(Dispatcher.getInstance().storageQueue, null).held();
    startAgain();
    phone.waitForState(75, 5000);
    assertTrue(phone.text(), phone.text().startsWith("Looking for new photos."));
    // Its animation runs on a timer, which ends when the screen is left.
    final Field timer = ScrollableScreen.class.getDeclaredField("timer");
    timer.setAccessible(true);
    final Object looking = phone.current();
    // The timer field is set only once the animation starts.
    Phone.waitFor("the animation", () -> timer.get(looking) != null, 5000);
    Timer animation = (Timer) timer.get(looking);
    files.open();
    phone.waitForState(72, 20000);
    assertTrue(phone.text(), phone.text().startsWith("2 photos found.\nSend to:\nme@example.com"));
    try {
      // schedule throws IllegalStateException on a cancelled Timer, so reaching fail means the
      // screen left did not cancel its timer.
      animation.schedule(new TimerTask() {
        public void run() {
        }
      }, 60000L);
      fail("the animation timer of the screen left runs on");
    } catch (IllegalStateException cancelled) {
    }
  }

  @Test
  public void b_sendingUploadsEachPhotoAndShowsProgress() throws Exception {
    checksDone();
    // Held before OK, so the screen shows photo 1 of 2 before any upload runs.
    Gate first = new Gate(Dispatcher.getInstance().networkQueue, null).held();
    phone.command("OK");
    phone.waitForState(77, 10000);
    assertTrue(phone.text(), phone.text().startsWith("Sending photo 1 of 2."));
    // Held again once the first photo is delivered, before the second one begins.
    Gate second = new Gate(Dispatcher.getInstance().networkQueue, new Phone.Check() {
      public boolean ok() {
        return count(MAIL) == 1;
      }
    });
    first.open();
    second.held();
    Phone.waitFor("the second photo", new Phone.Check() {
      public boolean ok() throws Exception {
        return phone.text().startsWith("Sending photo 2 of 2.");
      }
    }, 10000);
    second.open();
    phone.waitForState(80, 10000);
    assertTrue(phone.text(), phone.text().startsWith("2 photos sent."));
    assertDelivered(a);
    assertDelivered(b);
    // One entry per uploaded photo: a and b.
    assertEquals(2, count("uploads"));
  }

  /** A second send in the same run counts its own photos from one. */
  @Test
  public void c_aSecondSendCountsFromOne() throws Exception {
    // a and b are already sent, so only these two are new and the count is 2 again.
    phone.addPhoto("d.jpg", 70);
    phone.addPhoto("e.jpg", 80);
    sendPhotosNow();
    phone.waitForState(72, 20000);
    checksDone();
    Gate first = new Gate(Dispatcher.getInstance().networkQueue, null).held();
    phone.command("OK");
    phone.waitForState(77, 10000);
    // The heading as the screen laid it out to paint it.
    Field shown = ScrollableScreen.class.getDeclaredField("headingLines");
    shown.setAccessible(true);
    assertEquals("[Sending photo 1 of 2.]", shown.get(phone.current()).toString());
    first.open();
    phone.waitForState(80, 20000);
    assertTrue(phone.text(), phone.text().startsWith("2 photos sent."));
  }

  /** Meanwhile a computer has asked to be paired, and the user says yes. */
  @Test
  public void d_aPhotoAddedLaterIsFoundAloneAndGoesToEachDestination() throws Exception {
    phone.command("Menu");
    phone.waitForState(1, 5000);
    phone.admin("/admin/propose-link?name=PC&ename=PC1");
    phone.waitForState(91, 20000);
    // Added while the link question is open, so the scan after Yes finds this photo alone.
    File c = phone.addPhoto("c.jpg", 100);
    phone.command("Yes");
    phone.waitForState(72, 20000);
    assertTrue(phone.text(), phone.text().startsWith("1 photo found.\nSend to:\nPC, me@example.com"));
    phone.command("OK");
    phone.waitForState(80, 20000);
    assertTrue(phone.text(), phone.text().startsWith("1 photo sent."));
    assertDelivered(c);
    assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(
        new File(phone.server.getDataDir(), "forwards/computer-PC1/c.jpg").toPath()));
    // 5 = a, b, d, e and c, each uploaded once; c also went to the computer, and MAIL holds all 5.
    assertEquals(5, count("uploads"));
    assertEquals(5, count(MAIL));
  }

  /** As started again: a registered phone goes to the scan screen. */
  static void startAgain() {
    // Back to state 100, then setStartState picks the start screen as a launch would.
    midlet.setState(100);
    midlet.setStartState();
  }

  /** Waits until the account and mail checks that the scan screen starts are done. */
  static void checksDone() throws Exception {
    Phone.waitFor("the account and mail checks", new Phone.Check() {
      public boolean ok() {
        return midlet.isAccountStatusCheckComplete() && midlet.isMailCheckComplete();
      }
    }, 20000);
  }

  /** Menu, then the first button: "Send photos now". */
  static void sendPhotosNow() throws Exception {
    phone.command("Menu");
    phone.waitForState(1, 5000);
    phone.command("Select");
  }

  /** The server rebuilt the photo byte for byte and delivered it to the phone's own email. */
  static void assertDelivered(File photo) throws Exception {
    byte[] sent = Files.readAllBytes(photo.toPath());
    File uploaded = null;
    // A folder holding the file name is a match, and the last match wins; a missing uploads folder
    // gives a null array and a NullPointerException here.
    for (File dir : new File(phone.server.getDataDir(), "uploads").listFiles()) {
      if (new File(dir, photo.getName()).exists()) {
        uploaded = new File(dir, photo.getName());
      }
    }
    assertArrayEquals(photo.getName(), sent, Files.readAllBytes(uploaded.toPath()));
    assertArrayEquals(photo.getName(), sent,
        Files.readAllBytes(new File(phone.server.getDataDir(), MAIL + photo.getName()).toPath()));
  }

  static int count(String dir) {
    String[] names = new File(phone.server.getDataDir(), dir).list();
    // 0 while the folder does not exist yet.
    return names == null ? 0 : names.length;
  }

  /**
   * Holds one of the program's task queues from when ready holds (at once when null) until
   * opened; before that it lets the queue's other tasks pass.
   */
  static final class Gate implements Task {
    final TaskQueue queue;
    final Phone.Check ready;
    /**
     * Written on one thread and read on the other: holding by the queue's thread, open by the test
     * thread.
     */
    volatile boolean holding;
    volatile boolean open;

    Gate(TaskQueue queue, Phone.Check ready) {
      this.queue = queue;
      this.ready = ready;
      // Queued on construction, so it runs after every task already queued.
      queue.enqueue(this);
    }

    /** Waits until the gate holds the queue: every task queued before it has run. */
    Gate held() throws Exception {
      Phone.waitFor("the gate", new Phone.Check() {
        public boolean ok() {
          return holding;
        }
      }, 20000);
      return this;
    }

    public void runTask() {
      try {
        // Not ready yet: go to the back of the queue so the tasks behind run first, then try
        // again; an opened gate passes at once.
        if (!open && ready != null && !ready.ok()) {
          Thread.sleep(5);
          queue.enqueue(this);
          return;
        }
        holding = true;
        // Blocks the queue's thread, so every later task on this queue waits for open().
        while (!open) {
          Thread.sleep(5);
        }
      } catch (Exception e) {
        // ok() and sleep throw checked exceptions, which runTask cannot declare.
        throw new RuntimeException(e);
      }
    }

    void open() {
      open = true;
    }
  }
}
