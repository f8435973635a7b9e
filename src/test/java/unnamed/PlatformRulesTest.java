package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import com.altero.oms.resourcemanager.ResourceManager;

/** Rules of the resource file's reader, the Logger's level filter and Platform's property lists. */
public class PlatformRulesTest {

  @Test
  public void resourceFileSectionsEscapesAndNumbers() throws Exception {
    // A fresh instance, not the one getInstance returns, so the parsed values stay in this test.
    Constructor<ResourceManager> c = ResourceManager.class.getDeclaredConstructor();
    c.setAccessible(true);
    ResourceManager rm = c.newInstance();
    Method parse = ResourceManager.class.getDeclaredMethod("parse", String.class);
    parse.setAccessible(true);
    // 0x1F = 31 and 0XfF = 255, so prefix and digits take either case; "12a" is no number and
    // gives ""; Back comes from a second [int] section; the spaces around Text's key and value are
    // trimmed, \n becomes a newline, \\ a backslash, and only the first = splits.
    parse.invoke(rm, "# Note=1\r\n[int]\r\nHex=0x1F\r\nUpper=0XfF\r\nNeg=-7\r\nWord=12a\r\n\r\n[string]\r\n"
        + " Text = a\\nb\\\\nc = d \r\nNumber=42\r\nno key\r\n[int]\r\nBack=3");
    assertEquals(31, rm.getInt("Hex"));
    assertEquals(255, rm.getInt("Upper"));
    assertEquals(-7, rm.getInt("Neg"));
    assertEquals(3, rm.getInt("Back"));
    assertEquals("", rm.getDefaultValue("Word"));
    assertEquals("a\nb\\nc = d", rm.getString("Text"));
    assertEquals("42", rm.getDefaultValue("Number"));
    assertNull(rm.getString("# Note"));
  }

  @Test
  public void loggerDropsLinesBelowTheLevelSetting() throws Exception {
    // With minimumLevel at -1 and LogLevel 2, only the two lines logged at level 2 reach the sink.
    settings().put("LogLevel", Integer.valueOf(2));
    Field level = Logger.class.getDeclaredField("minimumLevel");
    level.setAccessible(true);
    level.setInt(null, -1);
    final List<String> lines = new ArrayList<String>();
    Logger.addSink(new LogSink() {
      public void writeLine(String line) {
        lines.add(line);
      }
    });
    PlatformInfoLog.info("one");
    Logger.log(0, "tag", "zero");
    MidletLog.debug("two");
    AppLog.logException("three", new IOException("disk"));
    assertEquals(lines.toString(), 2, lines.size());
    assertTrue(lines.get(0), lines.get(0).startsWith("[2] com.altero.omsclient.midlet: ") && lines.get(0).endsWith(" :two"));
    assertEquals("[2] com.altero.oms.resourcemanager: three : java.io.IOException: disk", lines.get(1));
  }

  @Test
  public void imsiIsTheFirstListedPropertySet() {
    // Null while no listed property is set; an empty value counts as unset, and
    // com.sonyericsson.imsi is taken before IMSI.
    assertNull(Platform.getImsi());
    System.setProperty("com.nokia.mid.imsi", "");
    System.setProperty("IMSI", "310150123456789");
    System.setProperty("com.sonyericsson.imsi", "240011234567890");
    assertEquals("240011234567890", Platform.getImsi());
    System.clearProperty("com.sonyericsson.imsi");
    assertEquals("310150123456789", Platform.getImsi());
    assertNull(Platform.getDeviceId());
  }

  private static Hashtable settings() throws Exception {
    Field values = ResourceManager.class.getDeclaredField("values");
    values.setAccessible(true);
    return (Hashtable) values.get(ResourceManager.getInstance());
  }
}
