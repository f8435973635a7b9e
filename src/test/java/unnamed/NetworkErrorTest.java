package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altero.omsclient.midlet.OmsMainMidlet;

import org.junit.Test;

/**
 * The network goes down while the phone links to a computer: after MaximumMessageTries (3) sends
 * of the link answer (one every 30 s) the client reports network issues and offers Retry.
 */
public class NetworkErrorTest {

  @Test
  public void networkErrorWhileLinkingAndRetry() throws Exception {
    Phone p = Phone.create();
    p.subscribe("+15555550100", "me@example.com");
    p.launch(Phone.MAIN_MIDLET);
    p.waitForState(81, 15000);
    p.command("Menu");
    p.waitForState(1, 5000);
    p.admin("/admin/propose-link?name=Den");
    p.waitForState(91, 10000);

    // Stopped only once state 91 is shown, so the link proposal has reached the phone and only the
    // Yes below goes unanswered.
    p.server.stop();
    p.command("Yes");
    p.waitForState(92, 5000);
    // 75 s covers three sends 30 s apart (at 0, 30 and 60 s) plus the time the last one takes to
    // fail.
    assertTrue(p.waitForState(94, 75000) instanceof RetryErrorScreen);
    assertEquals("Network issues\nSelect Retry to try again.", p.text());
    assertEquals("[Cancel, Retry]", Phone.labels(p.current()).toString());

    // The network is back. Retry connects again (the computer is not linked yet) and allows as
    // many sends again before giving up.
    p.server.start();
    p.command("Retry");
    assertTrue(p.waitForState(92, 5000) instanceof ConnectingToComputerScreen);
    // Retry allows MaximumMessageTries more sends: 3 + 3 = 6.
    assertEquals(6, ((OmsMainMidlet) p.midlet).getMaxMessageTries());
  }
}
