package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.altero.omsclient.midlet.OmsMainMidlet;

/** A request that fails or is put off is sent again, after the right delay (issue 4). */
public class SendRetryTest {

  private static Phone phone;
  private static OmsMainMidlet midlet;

  @BeforeClass
  public static void signedUpPhone() throws Exception {
    phone = Phone.create();
    phone.launch(Phone.MAIN_MIDLET);
    phone.signUp("+15555550103", null);
    midlet = (OmsMainMidlet) phone.midlet;
  }

  /** A retrydata answer puts the resend off by the server's delay, then the request completes. */
  @Test
  public void retryDataDelaysTheResend() throws Exception {
    final PropertyManager pm = PropertyManager.getInstance();
    assertFalse(pm.getSetupEmailSent());
    // One retrydata answer, with a delay of exactly 2 s since min equals max.
    phone.admin("/admin/retry-later?min=2&max=2&count=1");
    long start = System.currentTimeMillis();
    AppController.getInstance().sendInstallAlert("later@example.org");
    Phone.waitFor("the install alert after the retry", new Phone.Check() {
      public boolean ok() {
        return pm.getSetupEmailSent();
      }
    }, 10000);
    long took = System.currentTimeMillis() - start;
    // At least 2000 ms shows the resend waited the server's delay.
    assertTrue("answered after " + took + " ms", took >= 2000);
    // count=1 is used up, so the server no longer lists the retry.
    assertFalse(phone.admin("/admin/state").contains("retry-later"));
  }

  /** A post that fails (server down) is tried again after RetrySeconds (30 s), not dropped. */
  @Test
  public void failedPostIsRetriedAfterRetrySeconds() throws Exception {
    // Not yet complete, so the completion below can only come from the resend.
    assertFalse(midlet.isMailCheckComplete());
    phone.server.stop();
    AppController.getInstance().enqueueMediaCheck();  // mailboxlistitemsrequest
    Phone.waitFor("the failed post", new Phone.Check() {
      public boolean ok() throws Exception {
        // Turns false when the post fails; the server starts only after that, so the first try
        // surely failed.
        return !(Boolean) field(AppController.getInstance(), "hasNetworkLink");
      }
    }, 10000);
    long failed = System.currentTimeMillis();
    phone.server.start();
    Phone.waitFor("the request sent again", new Phone.Check() {
      public boolean ok() {
        return midlet.isMailCheckComplete();
      }
    }, 40000);
    long took = System.currentTimeMillis() - failed;
    // 29000 rather than 30000 leaves 1 s for the time between the failure and noticing it.
    assertTrue("sent again after " + took + " ms", took >= 29000);
    // 2 = the failed try and the resend.
    assertEquals(2, field(midlet, "networkSendCount"));  // each try is reported to the screens
  }

  private static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }
}
