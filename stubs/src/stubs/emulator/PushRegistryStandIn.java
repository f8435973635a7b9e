/*
 * Stand-in for the MIDP 2.0 push registry on MicroEmulator, whose own PushRegistry is only a stub
 * (registerConnection does nothing, listConnections is empty, registerAlarm always throws). This
 * one keeps the registered push connections and the alarms across runs in a properties file under
 * the emulator's home, also counts the JAD's MIDlet-Push-<n> attributes as registrations, and
 * reports an SMS connection as having input while a message waits on its port.
 */
package stubs.emulator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.io.PushRegistryDelegate;

/** The push registry delegate; one per JVM, as javax.microedition.io.PushRegistry keeps it. */
public final class PushRegistryStandIn implements PushRegistryDelegate, Implementation {

  private static final PushRegistryStandIn INSTANCE = new PushRegistryStandIn();

  private File file;
  /** Registered connections: URL to {MIDlet class, sender filter}. */
  private final Map<String, String[]> connections = new LinkedHashMap<String, String[]>();
  /** Alarm times by MIDlet class. */
  private final Map<String, Long> alarms = new HashMap<String, Long>();

  private PushRegistryStandIn() {
  }

  public static PushRegistryStandIn instance() {
    return INSTANCE;
  }

  /** Keeps the registrations in file from now on, reading what it holds. */
  synchronized void use(File registryFile) {
    file = registryFile;
    connections.clear();
    alarms.clear();
    if (file == null || !file.exists()) {
      return;
    }
    Properties p = new Properties();
    try {
      InputStream in = new FileInputStream(file);
      try {
        p.load(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      System.err.println("push registry stand-in: cannot read " + file + ": " + e);
    }
    for (int n = 1; p.getProperty("connection." + n) != null; n++) {
      String[] entry = parseEntry(p.getProperty("connection." + n));
      if (entry != null) {
        connections.put(entry[0], new String[] {entry[1], entry[2]});
      }
    }
    for (Enumeration<?> e = p.propertyNames(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      if (key.startsWith("alarm.")) {
        try {
          alarms.put(key.substring("alarm.".length()), Long.valueOf(p.getProperty(key).trim()));
        } catch (NumberFormatException ex) {
          // an unreadable alarm counts as none
        }
      }
    }
  }

  public synchronized void registerConnection(String connection, String midlet, String filter)
      throws ClassNotFoundException, IOException {
    if (connection == null || midlet == null || filter == null) {
      throw new IllegalArgumentException("connection, MIDlet and filter are required");
    }
    if (SmsConnector.serverPort(connection) < 0) {
      if (connection.startsWith("sms://")) {
        throw new IllegalArgumentException("not a server SMS connection: " + connection);
      }
      throw new ConnectionNotFoundException("no push delivery for " + connection);
    }
    checkMidlet(midlet);
    // Checks only that the MIDlet class loads. MIDP's push registry also throws
    // ClassNotFoundException when the class is not listed in the suite's MIDlet-<n> attributes.
    String[] existing = all().get(connection);
    if (existing != null && !existing[0].equals(midlet)) {
      throw new IOException(connection + " is registered for " + existing[0]);
    }
    connections.put(connection, new String[] {midlet, filter});
    save();
  }

  public synchronized boolean unregisterConnection(String connection) {
    boolean removed = connections.remove(connection) != null;
    if (removed) {
      save();
    }
    return removed;
  }

  /** The registered connections; with available, only those with a message waiting. */
  public String[] listConnections(boolean available) {
    List<String> urls;
    synchronized (this) {
      urls = new ArrayList<String>(all().keySet());
    }
    // Outside the lock: SmsCenter asks this registry while holding its own lock.
    List<String> list = new ArrayList<String>();
    for (Iterator<String> i = urls.iterator(); i.hasNext();) {
      String url = i.next();
      if (!available || SmsCenter.hasInput(SmsConnector.serverPort(url))) {
        list.add(url);
      }
    }
    return list.toArray(new String[list.size()]);
  }

  public synchronized String getMIDlet(String connection) {
    String[] entry = all().get(connection);
    return entry == null ? null : entry[0];
  }

  public synchronized String getFilter(String connection) {
    String[] entry = all().get(connection);
    return entry == null ? null : entry[1];
  }

  /**
   * Registers (time != 0) or removes (time == 0) the MIDlet's alarm and returns the previous
   * alarm time if that alarm is still to come, else 0.
   */
  public synchronized long registerAlarm(String midlet, long time)
      throws ClassNotFoundException, ConnectionNotFoundException {
    checkMidlet(midlet);
    Long previous = alarms.get(midlet);
    long result = previous != null && previous.longValue() > System.currentTimeMillis()
        ? previous.longValue() : 0;
    if (time == 0) {
      alarms.remove(midlet);
    } else {
      alarms.put(midlet, Long.valueOf(time));
    }
    save();
    return result;
  }

  /**
   * True when a message may wait for the push-registered port. The client's sender filter is "*"
   * (every sender), the only one this stand-in knows.
   */
  synchronized boolean accepts(int port) {
    // The sender filter is never checked, so any sender is accepted. MIDP's push registry only
    // wakes a MIDlet for senders its filter allows.
    for (Iterator<String> i = all().keySet().iterator(); i.hasNext();) {
      if (SmsConnector.serverPort(i.next()) == port) {
        return true;
      }
    }
    return false;
  }

  /** The dynamic registrations plus the JAD's MIDlet-Push-<n> attributes. */
  private Map<String, String[]> all() {
    Map<String, String[]> all = new LinkedHashMap<String, String[]>();
    try {
      if (MIDletBridge.getMicroEmulator() != null) {
        for (int n = 1;; n++) {
          String[] entry = parseEntry(MIDletBridge.getAppProperty("MIDlet-Push-" + n));
          if (entry == null) {
            break;
          }
          all.put(entry[0], new String[] {entry[1], entry[2]});
        }
      }
    } catch (RuntimeException e) {
      // no MIDlet suite attributes to read
    }
    all.putAll(connections);
    return all;
  }

  /** "url, MIDlet class, filter" (the JAD form) as {url, class, filter}, or null. */
  private static String[] parseEntry(String line) {
    if (line == null) {
      return null;
    }
    String[] parts = line.split(",");
    if (parts.length != 3) {
      return null;
    }
    return new String[] {parts[0].trim(), parts[1].trim(), parts[2].trim()};
  }

  private static void checkMidlet(String midlet) throws ClassNotFoundException {
    if (midlet == null) {
      throw new IllegalArgumentException("MIDlet class name is required");
    }
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      Class.forName(midlet, false, loader != null ? loader : PushRegistryStandIn.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      Class.forName(midlet, false, PushRegistryStandIn.class.getClassLoader());
    }
  }

  private void save() {
    if (file == null) {
      return;
    }
    Properties p = new Properties();
    int n = 1;
    for (Iterator<Map.Entry<String, String[]>> i = connections.entrySet().iterator(); i.hasNext();) {
      Map.Entry<String, String[]> e = i.next();
      p.setProperty("connection." + n++, e.getKey() + ", " + e.getValue()[0] + ", " + e.getValue()[1]);
    }
    for (Iterator<Map.Entry<String, Long>> i = alarms.entrySet().iterator(); i.hasNext();) {
      Map.Entry<String, Long> e = i.next();
      p.setProperty("alarm." + e.getKey(), e.getValue().toString());
    }
    try {
      File dir = file.getAbsoluteFile().getParentFile();
      if (dir != null) {
        dir.mkdirs();
      }
      File tmp = new File(file.getPath() + ".tmp");
      OutputStream out = new FileOutputStream(tmp);
      try {
        p.store(out, "Push registry stand-in: connections (url, MIDlet, filter) and alarms");
      } finally {
        out.close();
      }
      if (!tmp.renameTo(file)) {
        file.delete();
        if (!tmp.renameTo(file)) {
          throw new IOException("cannot replace " + file);
        }
      }
    } catch (IOException e) {
      System.err.println("push registry stand-in: cannot write " + file + ": " + e);
    }
  }
}
