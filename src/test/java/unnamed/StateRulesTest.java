package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altero.omsclient.midlet.OmsMainMidlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules of OmsMainMidlet's state machine, on a phone signed up without an email (it starts on
 * the email screen): the state for a save, the first state after the splash, the state at the end
 * of an upload, the linkage's retry notice, and the email syntax check.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StateRulesTest {

  /**
   * Shared by all tests, which run in name order and build on what earlier ones leave, such as the
   * email set in b.
   */
  private static Phone p;
  private static OmsMainMidlet m;
  private static AppController app;
  private static PropertyManager pm;

  @BeforeClass
  public static void signUpWithoutEmail() throws Exception {
    p = Phone.create();
    // Subscribed without an email before the launch, so the first state after the splash is the
    // email screen (30).
    p.subscribe("+15555550100", null);
    p.launch(Phone.MAIN_MIDLET);
    p.waitForState(30, 15000);
    m = (OmsMainMidlet) p.midlet;
    app = AppController.getInstance();
    pm = PropertyManager.getInstance();
  }

  @Test
  public void a_emailSyntax() {
    // Between them, these cases allow a last label of 2 to 4 letters in either case. ".c",
    // ".museum" (6 letters), ".c0m" and ".c-m" are refused.
    String[] valid = {"me@example.com", "a.b_c%d+e-f@mail-1.example.info", "X@Y.CO"};
    for (String e : valid) {
      assertTrue(e, app.isValidEmail(e));
    }
    String[] invalid = {"", "@example.com", "me@", "me@example", "me@.example.com",
        "me@@example.com", "me@exa mple.com", "m!e@example.com", "me@example.c",
        "me@example.museum", "me@example.c0m", "me@example.com.", "me@example.c-m"};
    for (String e : invalid) {
      assertFalse(e, app.isValidEmail(e));
    }
  }

  @Test
  public void b_stateForSave() throws Exception {
    assertEquals(30, m.getStateForSave()); // registered, no valid email: ask for it
    app.setAccountEmail("me@example.com");
    // The email is valid, but the mail check has not answered yet in this run.
    assertEquals(48, m.getStateForSave()); // the mail check has not answered in this run
    app.enqueueMediaCheck();
    Phone.waitFor("the mail check", new Phone.Check() {
      public boolean ok() {
        return m.isMailCheckComplete();
      }
    }, 10000);
    // No computer and no checked destination, nothing being sent: ask where to send.
    assertEquals(71, m.getStateForSave());

    // While an account check is under way (its answer waits behind this task): wait for it.
    final int[] during = new int[1];
    // The account check's answer is queued behind this task, so the check is still under way when
    // getStateForSave reads it.
    Phone.onControlQueue(new Runnable() {
      public void run() {
        m.startAccountCheck();
        during[0] = m.getStateForSave();
      }
    });
    // Read after onControlQueue returns; this relies on the task having run by then.
    assertEquals(48, during[0]);
    Phone.waitFor("the account check", new Phone.Check() {
      public boolean ok() {
        return m.isAccountStatusCheckComplete();
      }
    }, 10000);
    assertEquals(71, m.getStateForSave());

    m.setUploadStarted(true);
    assertEquals(80, m.getStateForSave()); // nothing left to send: photos sent
    p.addPhoto("a.jpg", 40);
    // Makes the next scan count the new photo. The wait below shows it found exactly one.
    app.resetScanState();
    Phone.waitFor("the scan", new Phone.Check() {
      public boolean ok() {
        return app.getUploadCounts().remaining == 1;
      }
    }, 10000);
    assertEquals(77, m.getStateForSave()); // a photo left: send it
    m.setUploadStarted(false);
    assertEquals(71, m.getStateForSave());

    m.onAccountStatus(false);
    assertEquals(59, m.getStateForSave()); // inactive account: the sign-up page
    // Back to active, so the later tests start from an active account.
    m.onAccountStatus(true);

    pm.setAuthenticationState(AuthenticationState.FIRST);
    assertEquals(49, m.getStateForSave()); // not registered: wait for the registration
    // Restored for the same reason.
    pm.setAuthenticationState(AuthenticationState.REGISTERED);
  }

  /** The state that setStartState chooses, as if the splash ended now. */
  private static int startState() {
    final int[] s = new int[1];
    // On the control queue, so that nothing the new screen starts can move on meanwhile.
    Phone.onControlQueue(new Runnable() {
      public void run() {
        // Sets the state first, so setStartState starts from the same state each time.
        m.setState(100);
        m.setStartState();
        try {
          // Read inside the task, before the new screen can move to another state.
          s[0] = p.state();
        } catch (Exception e) {
          // Runnable cannot throw checked exceptions.
          throw new RuntimeException(e);
        }
      }
    });
    return s[0];
  }

  @Test
  public void c_startStateBranches() throws Exception {
    app.setAccountEmail("me@example.com");
    assertEquals(75, startState()); // registered with an email: look for photos

    // Started by a check-mail SMS: wait for the computer's message, which is a link proposal.
    app.setCheckMailStatus(true);
    assertEquals(90, startState());
    assertTrue(p.waitForState(90, 5000) instanceof ConnectingScreen);
    // The server sends the link proposal the connecting screen waits for.
    p.admin("/admin/propose-link?name=Den");
    p.waitForState(91, 10000);
    // The proposal is held now, so setStartState goes straight to the prompt without waiting.
    assertEquals(91, startState()); // the proposal is known already: the prompt at once
    // Declining brings the phone back to looking for photos (75).
    p.command("No");
    p.waitForState(75, 5000);
    app.setCheckMailStatus(false);

    app.setAccountEmail("");
    assertEquals(30, startState());
    app.setAccountEmail("me@example.com");

    // Not registered (yet): the setup email was sent, or this run was started by the sign-up
    // SMS; either way a valid email looks for photos, else asks for it.
    boolean sent = pm.getSetupEmailSent();
    pm.setAuthenticationState(AuthenticationState.FIRST);
    pm.setSetupEmailSent(true);
    assertEquals(75, startState());
    app.setAccountEmail("");
    assertEquals(30, startState());
    pm.setSetupEmailSent(false);
    app.setSignupComplete(true);
    assertEquals(30, startState());
    app.setAccountEmail("me@example.com");
    assertEquals(75, startState());
    app.setSignupComplete(false);
    assertEquals(59, startState()); // otherwise the sign-up page
    pm.setAuthenticationState(AuthenticationState.REGISTERED);
    pm.setSetupEmailSent(sent);

    // Registered, but no device id, shared secret or network link: the daily-send notice.
    String secret = pm.getSharedSecret();
    pm.setSharedSecret("");
    app.setNetworkLink(false);
    assertEquals(57, startState());
    pm.setSharedSecret(secret);
    app.setNetworkLink(true);
  }

  /** On the linkage's retry notice, Cancel shows the network issues notice. */
  @Test
  public void d_cancelOnTheRetryNotice() throws Exception {
    m.setState(94);
    // Setting the state alone shows nothing; processState puts up its screen.
    m.processState();
    p.waitForState(94, 5000);
    // Cancel: the network issues notice, whose Menu opens the menu.
    p.command("Cancel");
    assertTrue(p.waitForState(95, 5000) instanceof RetryFromMenuScreen);
    assertEquals("Network issues\nSelect Menu, then Retry.", p.text());
    p.command("Menu");
    assertTrue(p.waitForState(1, 5000) instanceof ButtonMenuScreen);
  }
}
