package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** The account is not active (not paid): the account check of the first scan ends the run. */
public class InactiveSubscriptionTest {

  @Test
  public void inactiveAccountShowsNoticeAndExits() throws Exception {
    Phone p = Phone.create();
    // %2B is the URL encoding of '+'. The account is made for +15555550100 but is not active.
    p.admin("/subscribe?phone=%2B15555550100&email=me@example.com");
    p.launch(Phone.MAIN_MIDLET);

    assertTrue(p.waitForState(60, 15000) instanceof InactiveSubscriptionScreen);
    assertEquals("null\nYour subscription is not active. Please call 611.", p.text());
    assertEquals("[Exit]", Phone.labels(p.current()).toString());

    p.command("Exit");
    // Exit must end the MIDlet itself, so its private flag is read.
    Field f = MIDlet.class.getDeclaredField("destroyed");
    f.setAccessible(true);
    assertTrue(f.getBoolean(p.midlet));
  }
}
