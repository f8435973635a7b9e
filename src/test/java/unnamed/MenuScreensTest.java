package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/**
 * A phone signed up with its email and no photos: the client scans, finds nothing and offers the
 * menu; each test opens a menu item as the user does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest {

  /**
   * The tests share this phone and run in name order, each starting from the screen the last left.
   */
  private static Phone p;

  @BeforeClass
  public static void signUp() throws Exception {
    p = Phone.create();
    p.subscribe("+15555550100", "me@example.com");
    p.launch(Phone.MAIN_MIDLET);
    p.waitForState(81, 15000);
  }

  /** From the screen shown, Menu and then the number key of a menu row. */
  private static void menuKey(int key) throws Exception {
    // Menu is pressed only off the menu; on the menu, the key goes straight to it.
    if (!(p.current() instanceof ButtonMenuScreen)) {
      p.command("Menu");
      p.waitForState(1, 5000);
    }
    // The MIDP number key codes follow on from each other, so KEY_NUM0 + 4 is KEY_NUM4.
    MIDletBridge.getMIDletAccess(p.midlet).getDisplayAccess().keyPressed(Canvas.KEY_NUM0 + key);
  }

  @Test
  public void a_help() throws Exception {
    menuKey(4);
    assertTrue(p.waitForState(101, 5000) instanceof HelpScreen);
    String help = p.text();
    assertTrue(help, help.startsWith("null\nNavigation through Photo Sender\n"));
    // the instructions from the resource file, between the fixed answers
    assertTrue(help, help.contains("exit the application.\n\nHow do I send photos to my computer?"
        + "\n\nSelect Menu, then Photo destinations, and choose Add."));
    p.command("Back");
    assertTrue(p.waitForState(6, 5000) instanceof ButtonMenuScreen);
  }

  @Test
  public void b_about() throws Exception {
    menuKey(5);
    assertTrue(p.waitForState(102, 5000) instanceof AboutScreen);
    // the version is the descriptor's MIDlet-Version (app.jad)
    assertEquals("null\nExample Wireless Photo Sender\nVersion 1.0.0\nSupport: call 611"
        + "\n\nCopyright Acmesoft 2008", p.text());
    p.command("Back");
    assertTrue(p.waitForState(7, 5000) instanceof ButtonMenuScreen);
  }

  @Test
  public void c_dailySettings() throws Exception {
    menuKey(3);
    Form form = (Form) p.waitForState(2, 5000);
    // Item 0 is the daily switch and item 3 is the time choice; these indexes follow the form's
    // layout.
    ChoiceGroup daily = (ChoiceGroup) form.get(0);
    ChoiceGroup time = (ChoiceGroup) form.get(3);
    assertEquals(false, daily.isSelected(0));
    int minute = AppController.getInstance().getAutostartMinute();
    // The default time is 3 am at the autostart minute, so minute 5 shows as "3:05am".
    assertEquals(String.format("3:%02dam", minute), time.getString(time.getSelectedIndex()));
    daily.setSelectedIndex(0, true);
    // Index 22 is hour 22, shown as 10pm, as the checks below confirm.
    time.setSelectedIndex(22, true);
    p.command("Done");
    assertTrue(p.waitForState(5, 5000) instanceof ButtonMenuScreen);

    // Back from the menu: the screen that now tells when photos are sent daily
    p.command("Back");
    p.waitForState(81, 5000);
    assertEquals(String.format("All photos already sent.\nNew photos will be sent daily at 10:%02dpm",
        minute), p.text());

    // The alarm is registered at that hour, and a new run of the client still finds it.
    List<String> report = p.restart(0);
    assertTrue(report.toString(), report.contains("state=75"));
    String alarm = report.get(2);
    assertTrue(alarm, alarm.startsWith("alarm="));
    Calendar at = Calendar.getInstance();
    // 6 is the length of "alarm=".
    at.setTimeInMillis(Long.parseLong(alarm.substring(6)));
    assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(minute, at.get(Calendar.MINUTE));
    // The alarm lies within the next 25 hours.
    assertTrue(at.getTimeInMillis() < System.currentTimeMillis() + 25 * 3600 * 1000L);
    p.server.start();
  }

  @Test
  public void d_mainMenu() throws Exception {
    p.command("Menu");
    assertTrue(p.waitForState(1, 5000) instanceof ButtonMenuScreen);
    // The main menu offers exactly Back and Select, in that order.
    assertEquals("[Back, Select]", Phone.labels(p.current()).toString());
    // Back returns to the screen the menu was opened from
    p.command("Back");
    p.waitForState(81, 5000);

    // Select on the first row: send photos now scans again
    p.command("Menu");
    p.waitForState(1, 5000);
    p.command("Select");
    // A new scan starts (75) and finds nothing (81).
    p.waitForState(75, 5000);
    p.waitForState(81, 10000);

    // 2: photo destinations (the user is signed up), Done returns to the menu
    menuKey(2);
    assertTrue(p.waitForState(11, 5000) instanceof ItemSelectionScreen);
    p.command("Done");
    p.waitForState(10, 5000);

    // the sixth row, reached with the arrow keys: exit
    for (int i = 0; i < 6; i++) {
      p.gameKey(Canvas.DOWN);
    }
    p.gameKey(Canvas.FIRE);
    final Field f = MIDlet.class.getDeclaredField("destroyed");
    f.setAccessible(true);
    // The MIDlet ends some time after the key press, so the flag is polled.
    Phone.waitFor("exit", new Phone.Check() {
      public boolean ok() throws Exception {
        return f.getBoolean(p.midlet);
      }
    }, 5000);
  }
}
