package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A phone signed up without an email: the sign-up SMS starts the client, which asks for the own
 * email; then a broken photo index ends a scan in the problem screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EmailScreensTest {

  /**
   * The tests share this phone and run in name order (a_, b_, c_), each starting from the screen
   * the last one left.
   */
  private static Phone p;

  @BeforeClass
  public static void signUpWithoutEmail() throws Exception {
    p = Phone.create();
    // A null email signs up the account without an address, so the client asks for one.
    p.subscribe("+15555550100", null);
    p.launch(Phone.MAIN_MIDLET);
  }

  @Test
  public void a_ownEmailEntryAndCorrection() throws Exception {
    assertTrue(p.waitForState(30, 15000) instanceof EmailCorrectionScreen);
    assertEquals("\n", p.text());

    // An address without a domain dot brings up the correction form with the address to edit.
    p.type("me@example");
    p.command("OK");
    // Wait until the entry screen is replaced, rather than reading the text while the display is
    // still switching.
    Phone.waitFor("the correction form", new Phone.Check() {
      public boolean ok() {
        return !(p.current() instanceof EmailCorrectionScreen);
      }
    }, 5000);
    assertEquals("Correct your email address.\nme@example\n", p.text());
    // The state number stays the same, so the correction form does not move the flow forward.
    assertEquals(30, p.state());

    p.type("me@example.com");
    p.command("OK");
    assertTrue(p.waitForState(16, 5000) instanceof EmailVerificationScreen);
    assertTrue(p.text(), p.text().contains("Check your email at: me@example.com for instructions"));
    assertEquals("me@example.com", AppController.getInstance().getAccountEmail());
    // The address went to the server, which mails the setup instructions to it.
    Phone.waitFor("the setup mail", new Phone.Check() {
      public boolean ok() {
        // The first mail the server sends is stored under sequence number 0001 and the recipient.
        return new File(p.server.getDataDir(), "outbox/0001-me@example.com.eml").exists();
      }
    }, 10000);

    p.command("OK");
    assertTrue(p.waitForState(9, 5000) instanceof ItemSelectionScreen);
    // Done on a list not opened from the menu or the send confirmation shows the menu.
    p.command("Done");
    assertTrue(p.waitForState(10, 5000) instanceof ButtonMenuScreen);
  }

  @Test
  public void b_problemScreen() throws Exception {
    // The photo index can no longer be opened: a directory stands where its record store was.
    assertTrue(new File(p.home, ".microemulator/suite-null/MediaDBRecLog.rs").mkdirs());
    p.gameKey(Canvas.FIRE); // "Send photos now"
    assertTrue(p.waitForState(104, 10000) instanceof ProblemScreen);
    assertEquals("null\nPhoto Sender has encountered a problem. Please try again later.", p.text());

    p.command("Exit");
    Field f = MIDlet.class.getDeclaredField("destroyed");
    f.setAccessible(true);
    // Exit must end the MIDlet itself, so its private "destroyed" flag is read.
    assertTrue(f.getBoolean(p.midlet));
  }

  /** An address too wide for the screen, as a screen lays it out: each line fits the width. */
  @Test
  public void c_aWordWiderThanTheScreenIsCutToTheWidth() {
    Font font = Font.getDefaultFont();
    String text = "Check your email at: thelongestmailboxnameanyonehasseen@example.com";
    StringBuilder joined = new StringBuilder();
    // Every line must fit 170, which is the width 176 less 6.
    for (Object line : DisplayUtil.wrapText(text, font, 176, 6)) {
      assertTrue(line + " is wider than 170", font.stringWidth((String) line) <= 170);
      joined.append(line);
    }
    // Joined with no separators, the lines must give back the input, so wrapping drops and adds no
    // character, spaces included.
    assertEquals(text, joined.toString());
  }
}
