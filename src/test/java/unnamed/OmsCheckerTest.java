package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The second MIDlet: it starts the controller and prints its check result. */
public class OmsCheckerTest {

  @Test
  public void checkerStartsTheControllerAndPrintsSuccess() throws Exception {
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream console = System.out;
    // Autoflush, so each println reaches the buffer at once for the poll below on this thread.
    System.setOut(new PrintStream(printed, true));
    try {
      Phone.create().launch("com.altero.oms.OmsChecker");
      Phone.waitFor("the result", () -> printed.toString().contains("SUCCESS:  success on all tests."),
          20000);
    } finally {
      // Restored in finally, so a timeout does not leave later output captured.
      System.setOut(console);
    }
    assertTrue(AppController.getInstance().isSystemReady());
  }
}
