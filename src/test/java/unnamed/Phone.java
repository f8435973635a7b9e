package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stubs.emulator.StandInExtension;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Test harness: the phone client running in MicroEmulator in this JVM, with the stand-in server and
 * the emulator extension from stubs/. Surefire gives every test class its own JVM, so the
 * program's singletons start fresh in each class; a restart runs the MIDlet again in a child JVM
 * on the same emulator home (record stores, push registry and photo folder).
 */
public final class Phone {

  public static final String MAIN_MIDLET = "com.altero.omsclient.midlet.OmsMainMidlet";

  /** The emulator's home: record stores, push registry file and file system root. */
  public final File home;
  public final StandInServer server;
  public MIDlet midlet;

  private Phone(File home, StandInServer server) {
    this.home = home;
    this.server = server;
  }

  /** A new emulator home with the stand-in server started on the resource file's port. */
  public static Phone create() throws IOException {
    File home = Files.createTempDirectory("phone").toFile();
    // The emulator's .microemulator folder lies under user.home, so this must be set before
    // anything of the emulator starts.
    System.setProperty("user.home", home.getAbsolutePath());
    // The file system roots c and e must exist; c/photos is where addPhoto writes.
    new File(home, ".microemulator/filesystem/c/photos").mkdirs();
    new File(home, ".microemulator/filesystem/e").mkdirs();
    StandInServer server = new StandInServer(StandInServer.DEFAULT_HTTP_PORT, new File(home, "server"));
    server.start();
    // The push registry file lies in the home, so a restart on the same home sees the same
    // registrations.
    StandInExtension.install(new File(home, ".microemulator/push-registry.properties"),
        StandInExtension.DEFAULT_SMS_TCP_PORT);
    return new Phone(home, server);
  }

  /** Starts a MIDlet of app.jad in this JVM as the emulator does, and waits for it. */
  public Phone launch(final String midletClass) throws Exception {
    // The system class loader lets the test reach the same program classes, and so the same
    // singletons, as the MIDlet; "--rms file" keeps the record stores as files in the home.
    final String[] args = {"--usesystemclassloader", "--rms", "file", "--propertiesjad",
        new File("app.jad").getAbsolutePath(), midletClass};
    Thread t = new Thread(new Runnable() {
      public void run() {
        Headless.main(args);
      }
    });
    // Daemon, so a MIDlet that never exits does not keep the test JVM alive.
    t.setDaemon(true);
    t.start();
    long end = System.currentTimeMillis() + 20000;
    // Only the requested MIDlet class counts; any other current MIDlet is waited past, for up to
    // 20 s.
    while ((midlet = MIDletBridge.getCurrentMIDlet()) == null
        || !midlet.getClass().getName().equals(midletClass)) {
      if (System.currentTimeMillis() > end) {
        fail("MIDlet did not start");
      }
      Thread.sleep(20);
    }
    return this;
  }

  /** Puts a small real JPEG into the emulator's photo folder (file:///c/photos/). */
  public File addPhoto(String name, int size) throws IOException {
    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < size; i++) {
      // One pixel per column in a varying colour, so the JPEG is not blank: for size 64, i = 10
      // puts a pixel at y = 70 % 64 = 6.
      img.setRGB(i, (i * 7) % size, 0xFF0000 + i * 911);
    }
    File f = new File(home, ".microemulator/filesystem/c/photos/" + name);
    ImageIO.write(img, "jpg", f);
    return f;
  }

  /** Calls a command path of the stand-in server, as a person or the computer would. */
  public String admin(String pathAndQuery) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
        + pathAndQuery).openConnection();
    // Any status other than 200 fails the test, with the path as the message.
    assertEquals(pathAndQuery, 200, c.getResponseCode());
    byte[] body = readAll(c.getInputStream());
    return new String(body, "UTF-8");
  }

  /**
   * Signs up on the subscribe page and pays the subscription (the stand-in's account is active
   * only by a test's call).
   */
  public void subscribe(String phoneNumber, String email) throws IOException {
    // Only the phone number is URL-encoded, so the email must need no escaping; a null email
    // leaves the parameter out.
    admin("/subscribe?phone=" + URLEncoder.encode(phoneNumber, "UTF-8")
        + (email == null ? "" : "&email=" + email));
    server.setActive(phoneNumber, true);
  }

  /** Subscribes once the program has left its splash and waits until the phone is registered. */
  public void signUp(String phoneNumber, String email) throws Exception {
    leftSplash();
    subscribe(phoneNumber, email);
    final PropertyManager pm = PropertyManager.getInstance();
    waitFor("registration", new Check() {
      public boolean ok() {
        return pm.getAuthenticationState() == AuthenticationState.REGISTERED;
      }
    }, 20000);
  }

  /**
   * Waits until the program has left its splash screen: its start-up has opened the record stores,
   * which the test thread may then use too.
   */
  public void leftSplash() throws Exception {
    waitFor("the first screen", new Check() {
      public boolean ok() throws Exception {
        // 0 is the field's value until the MIDlet first sets a state; 100 is the splash state that
        // reopenAtDestinations also enters.
        return state() != 0 && state() != 100;
      }
    }, 20000);
  }

  /**
   * The user opens the registered app again (the splash, then the screen the program picks: photos
   * and no destination yet) and chooses where to send.
   */
  public void reopenAtDestinations() throws Exception {
    // midlet is typed as MIDlet, so the program's own methods are reached by reflection.
    midlet.getClass().getMethod("setState", int.class).invoke(midlet, 100);
    midlet.getClass().getMethod("processState").invoke(midlet);
    waitForState(100, 5000);
    // FIRE on the splash canvas moves on, and the program then picks state 71.
    gameKey(Canvas.FIRE);
    waitForState(71, 10000);
    command("Yes");
    waitForState(18, 5000);
  }

  public int state() throws Exception {
    // getDeclaredField looks only in the MIDlet's own class, so state must be declared there, not
    // in a superclass.
    Field f = midlet.getClass().getDeclaredField("state");
    f.setAccessible(true);
    return f.getInt(midlet);
  }

  /** The screen shown; null until the MIDlet has made its display (never made from here). */
  public Displayable current() {
    DisplayAccess d = display();
    return d == null ? null : d.getCurrent();
  }

  /** Waits until the MIDlet is in the given state and its screen is shown. */
  public Displayable waitForState(final int state, long millis) throws Exception {
    waitFor("state " + state, new Check() {
      public boolean ok() throws Exception {
        // Both conditions are needed: the state field can change before any screen has been made.
        return state() == state && current() != null;
      }
    }, millis);
    // setCurrent reaches the display asynchronously: let the state's screen arrive.
    Thread.sleep(200);
    return current();
  }

  /** Chooses the command with this label on the current screen, as the user does. */
  public void command(String label) throws Exception {
    Displayable d = current();
    for (Object o : commands(d)) {
      Command c = (Command) o;
      if (c.getLabel().equals(label)) {
        // Goes through the display with the screen the command was found on, as the user's choice
        // would.
        display().commandAction(c, d);
        return;
      }
    }
    fail("no command " + label + " on " + d + " " + labels(d));
  }

  /** Presses and releases a game key (Canvas.UP, DOWN, LEFT, RIGHT, FIRE) on the current canvas. */
  public void gameKey(int gameAction) throws Exception {
    // Key codes differ by device, so the game action is mapped through this canvas; a current
    // screen that is not a Canvas throws ClassCastException.
    int code = ((Canvas) current()).getKeyCode(gameAction);
    display().keyPressed(code);
    display().keyReleased(code);
  }

  /** Types text into the first text field of the current form. */
  public void type(String text) {
    Form f = (Form) current();
    for (int i = 0; i < f.size(); i++) {
      // Only the first TextField is filled; later ones keep their text.
      if (f.get(i) instanceof TextField) {
        ((TextField) f.get(i)).setString(text);
        return;
      }
    }
    fail("no text field");
  }

  /** The texts that the current screen shows: a canvas's heading and body, a form's items. */
  public String text() throws Exception {
    Displayable d = current();
    StringBuilder b = new StringBuilder();
    // A ScrollableScreen gives heading and body joined by one newline with none after; each form
    // item ends in a newline; any other screen gives "".
    if (d instanceof ScrollableScreen) {
      ScrollableScreen s = (ScrollableScreen) d;
      b.append(s.getHeading()).append('\n').append(s.getBody());
    } else if (d instanceof Form) {
      Form f = (Form) d;
      for (int i = 0; i < f.size(); i++) {
        Item it = f.get(i);
        if (it instanceof StringItem) {
          b.append(((StringItem) it).getText()).append('\n');
        } else if (it instanceof TextField) {
          b.append(((TextField) it).getString()).append('\n');
        }
      }
    }
    return b.toString();
  }

  public static Vector commands(Displayable d) throws Exception {
    // getCommands is not public, hence setAccessible.
    Method g = Displayable.class.getDeclaredMethod("getCommands");
    g.setAccessible(true);
    return (Vector) g.invoke(d);
  }

  public static List<String> labels(Displayable d) throws Exception {
    List<String> l = new ArrayList<String>();
    for (Object o : commands(d)) {
      l.add(((Command) o).getLabel());
    }
    return l;
  }

  private DisplayAccess display() {
    // Looked up on each call, so it follows the MIDlet last set by launch.
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  /** Runs a task on the program's control queue and waits for it, as AppController does. */
  public static void onControlQueue(final Runnable r) {
    // awaitCompletion blocks until the queue has run the task, so this work is ordered with the
    // program's own work on that queue.
    OmsSystemTask t = new OmsSystemTask() {
      public void execute() {
        r.run();
      }
    };
    Dispatcher.getInstance().controlQueue.enqueue(t);
    t.awaitCompletion();
  }

  public interface Check {
    boolean ok() throws Exception;
  }

  public static void waitFor(String what, Check c, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    // Checked before the first sleep, so a condition already true returns at once; a check that
    // throws ends the wait with its exception.
    while (!c.ok()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      Thread.sleep(20);
    }
  }

  /**
   * Starts the main MIDlet again in a new JVM on this emulator home, with a stand-in server on the
   * same data, waits until it has left the splash screen (then until it is in untilState, unless
   * that is 0) and returns what the child printed: "state=N" and the lines of main().
   */
  public List<String> restart(int untilState) throws Exception {
    server.stop();
    String cp = System.getProperty("java.class.path");
    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Djava.awt.headless=true", "-cp", cp, Phone.class.getName(), home.getAbsolutePath(),
        String.valueOf(untilState));
    // Merged, and every line is read, so a full pipe cannot block the child; only lines starting
    // with "REPORT " are kept, without that prefix.
    pb.redirectErrorStream(true);
    Process p = pb.start();
    List<String> out = new ArrayList<String>();
    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
    String line;
    while ((line = r.readLine()) != null) {
      if (line.startsWith("REPORT ")) {
        out.add(line.substring(7));
      }
    }
    // 0 comes from the System.exit(0) at the end of main; an exception thrown from main gives
    // another code.
    assertEquals(0, p.waitFor());
    return out;
  }

  /** The child JVM of restart(). */
  public static void main(String[] args) throws Exception {
    File home = new File(args[0]);
    System.setProperty("user.home", home.getAbsolutePath());
    StandInServer server = new StandInServer(StandInServer.DEFAULT_HTTP_PORT, new File(home, "server"));
    server.start();
    StandInExtension.install(new File(home, ".microemulator/push-registry.properties"),
        StandInExtension.DEFAULT_SMS_TCP_PORT);
    final Phone phone = new Phone(home, server).launch(MAIN_MIDLET);
    phone.leftSplash();
    // "0" means the child reports as soon as it has left the splash.
    if (!"0".equals(args[1])) {
      phone.waitForState(Integer.parseInt(args[1]), 120000);
    }
    System.out.println("REPORT state=" + phone.state());
    System.out.println("REPORT registered=" + AppController.getInstance().isRegistered());
    // registerAlarm returns the alarm time this MIDlet had before (0 if none), so this reports the
    // alarm the program set; registering 0 also clears it.
    System.out.println("REPORT alarm=" + javax.microedition.io.PushRegistry.registerAlarm(MAIN_MIDLET, 0));
    final StringBuilder dest = new StringBuilder();
    // Built on the control queue, as the program builds it, so the list is read in order with the
    // program's own work.
    onControlQueue(new Runnable() {
      public void run() {
        ObjectList l = AppController.buildDestinationList();
        for (int i = 0; i < l.size(); i++) {
          StatusSource s = (StatusSource) l.elementAt(i);
          dest.append(s.getLabel()).append(s.isChecked() ? "[x]" : "[ ]").append(';');
        }
      }
    });
    System.out.println("REPORT destinations=" + dest);
    System.out.println("REPORT manual=" + AppController.getInstance().isAutostartedManually());
    // Exits at once, even while MIDlet threads still run.
    System.exit(0);
  }

  static byte[] readAll(java.io.InputStream in) throws IOException {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    // read returns -1 at the end; a blocking read into a non-empty buffer never returns 0.
    while ((n = in.read(buf)) > 0) {
      out.write(buf, 0, n);
    }
    in.close();
    return out.toByteArray();
  }
}
