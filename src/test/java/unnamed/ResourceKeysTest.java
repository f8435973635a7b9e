package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.altero.oms.resourcemanager.ResourceManager;

/**
 * The resource file that every screen needs: each key that the program's code reads resolves to a
 * value of the kind it is read as, and each image key loads as an image.
 */
public class ResourceKeysTest {

  /** The calls that read a resource key, with the key as a literal: text, number or image. */
  private static final Pattern READ = Pattern.compile("\\b(getResourceString|getString|getFirstProperty"
      + "|getResourceInt|getInt|isSet|loadImage|getImage|loadIcon|appendImage|createImageItem)\\(\\s*\"(\\w+)\"");

  @Test
  public void everyKeyResolvesAndEveryImageLoads() throws Exception {
    final Phone phone = Phone.create().launch(Phone.MAIN_MIDLET);
    // ImageLoader reads the image paths through the MIDlet that startApp gives it.
    Phone.waitFor("start", new Phone.Check() {
      public boolean ok() throws Exception {
        return phone.state() != 0;
      }
    }, 20000);
    Map<String, String> keys = new TreeMap<String, String>();
    readKeys(new File("src/main/java"), keys);
    assertTrue(keys.toString(), keys.size() > 80);
    ResourceManager rm = ResourceManager.getInstance();
    List<String> bad = new ArrayList<String>();
    for (Map.Entry<String, String> e : keys.entrySet()) {
      String key = e.getKey();
      String how = e.getValue();
      try {
        boolean ok;
        if (how.matches("getResourceString|getString|getFirstProperty")) {
          ok = rm.getString(key) != null && rm.getString(key).length() > 0;
        } else if (how.matches("getResourceInt|getInt|isSet")) {
          ok = rm.getDefaultValue(key) instanceof Integer;
        } else {
          ok = ImageLoader.getImage(key) != null && ImageLoader.getImage(key).getWidth() > 0;
        }
        if (!ok) {
          bad.add(how + " " + key);
        }
      } catch (RuntimeException ex) {
        bad.add(how + " " + key + ": " + ex);
      }
    }
    assertEquals("keys read by the program that do not resolve", "[]", bad.toString());
  }

  private static void readKeys(File dir, Map<String, String> keys) throws Exception {
    for (File f : dir.listFiles()) {
      if (f.isDirectory()) {
        readKeys(f, keys);
      } else if (f.getName().endsWith(".java")) {
        Matcher m = READ.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        while (m.find()) {
          keys.put(m.group(2), m.group(1));
        }
      }
    }
  }
}
