package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import com.altero.oms.resourcemanager.ResourceManager;

/**
 * Log lines reach the console, and with the "LoggingEnabled" setting on, the log file that the
 * MIDlet opens at start in its folder file:///C:/predefgallery/predefphotos/ of the phone's file
 * system.
 */
public class LoggingTest {

  @Test
  public void linesReachConsoleAndLogFile() throws Exception {
    // The console sink is bound to System.out when Logger is first used.
    final ByteArrayOutputStream console = new ByteArrayOutputStream();
    // The real stream is kept so output still shows on the console while it is being captured.
    final PrintStream out = System.out;
    // This must run before Logger is first used, or the console sink keeps the old System.out. The
    // UTF-8 here matches the decoding below.
    System.setOut(new PrintStream(new OutputStream() {
      public void write(int b) {
        out.write(b);
        console.write(b);
      }
    }, true, "UTF-8"));
    // A build with logging enabled.
    Field values = ResourceManager.class.getDeclaredField("values");
    values.setAccessible(true);
    ((Hashtable) values.get(ResourceManager.getInstance())).put("LoggingEnabled", Integer.valueOf(1));

    Phone created = Phone.create();
    File folder = new File(created.home, ".microemulator/filesystem/C:/predefgallery/predefphotos");
    // The folder must exist before launch, since the log file is made at start and only inside
    // this folder.
    folder.mkdirs();
    final Phone phone = created.launch(Phone.MAIN_MIDLET);
    phone.signUp("5550144", "log@example.com");

    final File[] logs = folder.listFiles();
    // One launch makes exactly one log file.
    assertEquals(1, logs.length);
    // The name is 14 digits, then a non-digit, then anything, ending in ".log".
    assertTrue(logs[0].getName(), logs[0].getName().matches("\\d{14}\\D.*\\.log"));
    Phone.waitFor("a line in the log file", new Phone.Check() {
      public boolean ok() throws Exception {
        return logs[0].length() > 0;
      }
    }, 10000);
    // Each line goes to the console sink before the file sink.
    List<String> lines = Files.readAllLines(logs[0].toPath());
    String shown = console.toString("UTF-8");
    assertTrue(shown, shown.contains("] com.altero.oms.platforminfomanager: Platform: "));
    for (String line : lines) {
      // Each file line must show up in the console output after ": " and before a line separator,
      // with more text ahead of it on the console.
      assertTrue(line, shown.contains(": " + line + System.lineSeparator()));
    }

    // Without its folder no log file is made, and lines still reach the console.
    assertTrue(logs[0].delete() && folder.delete());
    // createLogFile is called again with no folder, and it must not stop logging to the console.
    FileLogSink.createLogFile();
    GeneralLogger.log("after the log folder is gone");
    assertTrue(console.toString("UTF-8").contains("after the log folder is gone"));
  }
}
