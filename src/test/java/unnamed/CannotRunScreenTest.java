package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import stubs.emulator.StandInExtension;

/** The start when the controller cannot start: the "cannot run" notice. */
public class CannotRunScreenTest {

  @Test
  public void smsPortHeldByAnotherMidletShowsCannotRunNotice() throws Exception {
    // A fresh phone, so the push registry written below holds only the entry that takes the port.
    Phone p = Phone.create();
    // Another MIDlet holds the port after the client's SMS port, so the start's probe fails.
    File registry = new File(p.home, ".microemulator/push-registry.properties");
    FileWriter w = new FileWriter(registry);
    // The entry lists the connection URL, the MIDlet class that owns it, and the allowed-sender
    // filter "*".
    w.write("connection.1=sms://:16501, com.altero.oms.OmsChecker, *\n");
    w.close();
    StandInExtension.install(registry, StandInExtension.DEFAULT_SMS_TCP_PORT);

    p.launch(Phone.MAIN_MIDLET);
    assertTrue(p.waitForState(103, 10000) instanceof CannotRunScreen);
    assertEquals("Photo Sender cannot run right now. Select Exit and try again later.\n", p.text());
    assertEquals("[Exit]", Phone.labels(p.current()).toString());

    p.command("Exit");
    // Exit must end the MIDlet itself, so MIDlet's private "destroyed" flag is read by reflection.
    Field f = MIDlet.class.getDeclaredField("destroyed");
    f.setAccessible(true);
    assertTrue(f.getBoolean(p.midlet));
  }
}
