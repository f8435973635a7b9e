package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;


/** A computer's link proposal reaches the prompt; No declines it, Yes pairs the computer. */
public class LinkProposalTest {

  @Test
  public void proposalIsDeclinedOrPairedFromThePrompt() throws Exception {
    Phone phone = Phone.create().launch(Phone.MAIN_MIDLET);
    phone.waitForState(59, 20000);
    phone.signUp("15550002", "me@example.com");
    phone.addPhoto("a.jpg", 64);
    phone.reopenAtDestinations();

    phone.admin("/admin/propose-link?name=Desk");
    phone.waitForState(91, 10000);
    assertEquals("Send new photos to Desk?", ((ScrollableScreen) phone.current()).getHeading());
    phone.command("No");
    waitForServer(phone, "rejected to Desk");
    // No computer to send to: the photo waits for a destination again.
    phone.waitForState(71, 10000);
    phone.command("Yes");
    phone.waitForState(18, 5000);

    phone.admin("/admin/propose-link?name=Office");
    phone.waitForState(91, 10000);
    assertEquals("Send new photos to Office?", ((ScrollableScreen) phone.current()).getHeading());
    phone.command("Yes");
    assertEquals(92, phone.state());
    waitForServer(phone, "paired to Office");
    // Linked: the connecting screen gives way to the photo check, which sends to Office.
    phone.waitForState(72, 40000);
    assertTrue(phone.text(), phone.text().contains("Office"));
  }

  private static void waitForServer(final Phone phone, final String text) throws Exception {
    Phone.waitFor(text, () -> phone.admin("/admin/state").contains(text), 10000);
  }
}
