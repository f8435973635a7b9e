package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/**
 * A phone signed up with its email, on the menu, while computers propose links: the prompt and the
 * connecting screen, then the destinations list with the linked computer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinkScreensTest {

  /**
   * The tests share this phone and run in name order, each one relying on the screen the last
   * left.
   */
  private static Phone p;

  @BeforeClass
  public static void signUp() throws Exception {
    p = Phone.create();
    p.subscribe("+15555550100", "me@example.com");
    p.launch(Phone.MAIN_MIDLET);
    p.waitForState(81, 15000);
  }

  /** On the menu, a computer proposes a link and the prompt interrupts the menu. */
  private static void proposalOnMenu(String computer) throws Exception {
    p.command("Menu");
    // The proposal is only made once the menu is up, so the prompt interrupts the menu and not the
    // scan.
    p.waitForState(1, 5000);
    p.admin("/admin/propose-link?name=" + computer);
    assertTrue(p.waitForState(91, 10000) instanceof SendPhotosPrompt);
    assertEquals("Send new photos to " + computer + "?\nnull", p.text());
    assertEquals("[No, Yes]", Phone.labels(p.current()).toString());
  }

  @Test
  public void a_linkPromptAndConnecting() throws Exception {
    // Declining a computer goes back to looking for photos (75), which finds none (81).
    proposalOnMenu("Attic");
    p.command("No");
    p.waitForState(81, 10000);
    // The server state is fetched twice: once as the failure message and once for the check.
    assertTrue(p.admin("/admin/state"), p.admin("/admin/state").contains(" rejected to Attic ("));

    proposalOnMenu("Den");
    // The server is busy once, so the connecting screen stays up for a second.
    p.admin("/admin/retry-later?min=1&max=1&count=1");
    p.command("Yes");
    assertTrue(p.waitForState(92, 5000) instanceof ConnectingToComputerScreen);
    assertEquals("Connecting to your PC.\nnull", p.text());
    // Once the link is made the client looks for photos again, and finds none.
    p.waitForState(81, 10000);
    assertTrue(p.admin("/admin/state"), p.admin("/admin/state").contains(" paired to Den ("));
  }

  @Test
  public void b_photoDestinations() throws Exception {
    p.command("Menu");
    p.waitForState(1, 5000);
    // The number key 2 goes straight to the display, which opens the second menu row.
    MIDletBridge.getMIDletAccess(p.midlet).getDisplayAccess().keyPressed(Canvas.KEY_NUM2);
    assertTrue(p.waitForState(11, 5000) instanceof ItemSelectionScreen);
    List<String> rows = rows();
    assertTrue(rows.toString(), rows.contains("Den"));
    // The five fixed rows always close the list, in this order.
    assertEquals(Arrays.asList("Personal Email", "Flickr", "Photobucket", "Snapfish", "Blogger"),
        rows.subList(rows.size() - 5, rows.size()));

    // The paired computer is checked; FIRE unchecks it and checks it again.
    moveTo("Den", "Uncheck");
    p.gameKey(Canvas.FIRE);
    // The soft key follows the row: Check after it is unticked, Uncheck after it is ticked.
    softKey("Check");
    p.gameKey(Canvas.FIRE);
    softKey("Uncheck");
    // RIGHT on it shows the computer it sends to.
    p.gameKey(Canvas.RIGHT);
    assertTrue(p.waitForState(14, 5000) instanceof ChangeComputerScreen);
    assertEquals("null\nCurrently sending photos to Den.\nTo send to a different computer, select "
        + "Change.", p.text());
    p.command("Back");
    p.waitForState(9, 5000);

    // Rows not added: the own email, a web album and another computer open their set-up forms.
    moveTo("Personal Email", "Add");
    p.gameKey(Canvas.RIGHT);
    assertTrue(p.waitForState(12, 5000) instanceof EmailEntryScreen);
    assertTrue(p.text(), p.text().endsWith("me@example.com\n"));
    p.command("Cancel");
    p.waitForState(9, 5000);
    moveTo("Flickr", "Add");
    // Flickr's form opens on FIRE, where the other rows use RIGHT.
    p.gameKey(Canvas.FIRE);
    assertTrue(p.waitForState(17, 5000) instanceof EmailInstructionsScreen);
    p.command("Cancel");
    p.waitForState(9, 5000);
    moveTo("Your Computer", "Add");
    p.gameKey(Canvas.RIGHT);
    assertTrue(p.waitForState(15, 5000) instanceof EmailScreen);
    p.command("Cancel");
    p.waitForState(9, 5000);

    // Done goes back to the menu the list was opened from.
    p.command("Done");
    assertTrue(p.waitForState(10, 5000) instanceof ButtonMenuScreen);
  }

  /** The labels of the destination list's rows. */
  private static List<String> rows() throws Exception {
    // The private items list is read by reflection; every row is a StatusSource.
    Field f = ItemSelectionScreen.class.getDeclaredField("items");
    f.setAccessible(true);
    ObjectList items = (ObjectList) f.get(p.current());
    List<String> rows = new ArrayList<String>();
    for (int i = 0; i < items.size(); i++) {
      rows.add(((StatusSource) items.elementAt(i)).getLabel());
    }
    return rows;
  }

  /** Moves the selection down from the first row to the first row with this label. */
  private static void moveTo(String row, String command) throws Exception {
    // indexOf gives -1 for a missing label: then no key is pressed, and the wait below fails after
    // five seconds.
    final int index = rows().indexOf(row);
    for (int i = 0; i < index; i++) {
      p.gameKey(Canvas.DOWN);
    }
    final Field f = ItemSelectionScreen.class.getDeclaredField("selectedIndex");
    f.setAccessible(true);
    // The selected index can lag behind the key presses, so it is polled instead of being read
    // once.
    Phone.waitFor(row, new Phone.Check() {
      public boolean ok() throws Exception {
        return f.getInt(p.current()) == index;
      }
    }, 5000);
    softKey(command);
  }

  /** Waits until the selected row offers this command (each paint puts it back). */
  private static void softKey(final String command) throws Exception {
    Phone.waitFor(command, new Phone.Check() {
      public boolean ok() throws Exception {
        try {
          return Phone.labels(p.current()).contains(command);
        } catch (ConcurrentModificationException e) {
          return false;
        }
      }
    }, 5000);
  }
}
