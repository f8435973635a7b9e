package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;


/**
 * The destinations list: the paired computer and the email destinations, ticked and unticked by
 * the user and changed by the computer's settings update; what it shows is kept over a restart.
 */
public class DestinationsTest {

  @Test
  public void destinationsAreToggledUpdatedAndKept() throws Exception {
    final Phone phone = Phone.create().launch(Phone.MAIN_MIDLET);
    phone.waitForState(59, 20000);
    phone.signUp("15550003", "me@example.com");
    phone.addPhoto("a.jpg", 64);
    phone.reopenAtDestinations();
    phone.admin("/admin/propose-link?name=Office");
    phone.waitForState(91, 10000);
    phone.command("Yes");
    phone.waitForState(72, 40000);
    phone.command("Change");
    phone.waitForState(18, 5000);
    // Accepting the Office proposal leaves Office as the only ticked row.
    assertEquals("Your Computer[ ];Office[x];Personal Email[ ];Flickr[ ];Photobucket[ ];Snapfish[ ];"
        + "Blogger[ ];", destinations());

    // The computer renames itself, stops taking photos and adds a Flickr address: the update
    // comes through the mailbox.
    phone.admin("/admin/settings-update?name=Den&enabled=false&domaintype=4&address=me@flickr.example");
    final String updated = "Your Computer[ ];Den[ ];Personal Email[ ];Flickr[x];Photobucket[ ];"
        + "Snapfish[ ];Blogger[ ];";
    // The update comes in through the mailbox, so the list is polled for up to ten seconds instead
    // of being read once.
    Phone.waitFor(updated, () -> destinations().equals(updated), 10000);

    // The user ticks Den (second row) and unticks Flickr (fourth row).
    phone.gameKey(Canvas.DOWN);
    phone.gameKey(Canvas.FIRE);
    phone.gameKey(Canvas.DOWN);
    phone.gameKey(Canvas.DOWN);
    phone.gameKey(Canvas.FIRE);
    final String toggled = "Your Computer[ ];Den[x];Personal Email[ ];Flickr[ ];Photobucket[ ];"
        + "Snapfish[ ];Blogger[ ];";
    Phone.waitFor(toggled, () -> destinations().equals(toggled), 5000);

    List<String> report = phone.restart(0);
    // The restart report must show the same ticks, which proves the choices outlived the restart.
    assertTrue(report.toString(), report.contains("destinations=" + toggled));
  }

  /** The list the destinations screen shows, as restart() reports it: "label[x];" a row. */
  private static String destinations() {
    final StringBuilder sb = new StringBuilder();
    // The lambda fills sb, so the string is only complete if onControlQueue returns after the task
    // has run.
    Phone.onControlQueue(() -> {
      ObjectList l = AppController.buildDestinationList();
      for (int i = 0; i < l.size(); i++) {
        StatusSource s = (StatusSource) l.elementAt(i);
        // Every row ends in ';', so an empty list gives an empty string.
        sb.append(s.getLabel()).append(s.isChecked() ? "[x]" : "[ ]").append(';');
      }
    });
    return sb.toString();
  }
}
