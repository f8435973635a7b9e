package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;


/** The start of a fresh install: the splash, then the sign-up page. */
public class FirstScreenTest {

  @Test
  public void freshInstallShowsSplashThenSignUpPage() throws Exception {
    Phone p = Phone.create().launch(Phone.MAIN_MIDLET);
    assertEquals("Photo Sender", ((SplashScreen) p.waitForState(100, 10000)).getHeading());

    Form page = (Form) p.waitForState(59, 10000);
    assertTrue(page instanceof SubscribePage);
    assertTrue(p.text(), p.text().startsWith("Sign up for Photo Sender now. Go to: \n"
        + "http://127.0.0.1:18080/subscribe\n"));

    // Go on the link hands the page to the phone's browser, which opens it beside the MIDlet
    // (platformRequest returns false): no problem is reported and the page stays.
    StringItem link = (StringItem) page.get(1);
    ((ItemCommandListener) field(Item.class, link, "commandListener"))
        .commandAction((Command) field(Item.class, link, "defaultCommand"), link);
    assertFalse(p.text(), p.text().contains("problem"));
    // Still state 59: the link does not take the user off the sign-up page.
    assertEquals(59, p.state());

    p.command("Exit");
    assertTrue(destroyed(p.midlet));
  }

  /**
   * Reads a private field declared on c, which can be a superclass of o's class, such as Item for
   * a StringItem.
   */
  static Object field(Class<?> c, Object o, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static boolean destroyed(MIDlet m) throws Exception {
    return (Boolean) field(MIDlet.class, m, "destroyed");
  }
}
