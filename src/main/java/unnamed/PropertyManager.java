package unnamed;

import com.altero.oms.resourcemanager.ResourceManager;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Persists a fixed list of named properties in the "OmsProperties" record store, one record per
 * key, and caches each value after its first read or write.
 */
public final class PropertyManager {

    /**
     * Lazily created without locking, so only the first caller builds the instance.
     */
    private static PropertyManager instance = null;

    /**
     * A key's position in this vector is its record slot, so entries may only be appended;
     * reordering or inserting would make existing records be read under the wrong key.
     */
    private Vector keys;
    /**
     * Cache keys are the property name with its index appended, e.g. "IMSI" at index 9 becomes
     * "IMSI9".
     */
    private Hashtable cache;
    private RecordStore recordStore = null;

    public static PropertyManager getInstance() {
        if (instance == null) {
            instance = new PropertyManager();
        }

        return instance;
    }

    /**
     * Fails with RuntimeException if the store cannot be opened or the stored schema version is
     * newer than the one the resources define.
     */
    private PropertyManager() throws RuntimeException {
        keys = new Vector(19);

        keys.addElement("SchemaVersion");
        keys.addElement("OmsState");
        keys.addElement("InstallState");
        keys.addElement("UserEmail");
        keys.addElement("IgnoreExistingMediaFiles");
        keys.addElement("AuthenticationState");
        keys.addElement("SharedSecret");
        keys.addElement("PhoneNumber");
        keys.addElement("EmailIndicator");
        keys.addElement("IMSI");
        keys.addElement("MobileID");
        keys.addElement("MailboxInterval");
        keys.addElement("UseAutostartTimer");

        keys.addElement("SetupEmailSent");

        keys.addElement("SmsPortNumber");
        keys.addElement("AutostartInterval");
        keys.addElement("AutostartSeconds");
        keys.addElement("AutostartMinutes");
        keys.addElement("AutostartHour");

        keys.addElement("LastAutostartTime");

        cache = new Hashtable();

        initRecords();

        // The stored SchemaVersion is read here, after initRecords has filled any missing records
        // with defaults.
        if (getIntProperty("SchemaVersion") > ResourceManager.getInstance().getInt("SchemaVersion")) throw new RuntimeException("Property manager:  invalid schema version");
    }

    /**
     * Every open in this class is paired with this close in a finally block, so the store is never
     * left open between calls.
     */
    private void closeStore() {
        ResourceCloser.close(recordStore);

        recordStore = null;
    }

    private void openRecordStore() {
        try {
            recordStore = RecordStore.openRecordStore("OmsProperties", true);
        } catch (RecordStoreException e) {
            PropertyManagerLog.error("Property manager failed to open the record store ", e);

            throw new RuntimeException("Property manager failed to init, message: " + e.getMessage());
        }
    }

    /**
     * Only String and Integer values reach the store; any other type, or null, is skipped and only
     * cached. Write failures are logged and swallowed, so the cache is then not updated.
     */
    private void storeRecord(int recordId, String key, Object value)  {
        byte[] buffer;

        try {
            if (value instanceof String) {
                String s = (String)value;

                // A string is stored as its bytes in the default platform encoding and read back
                // the same way.
                recordStore.setRecord(recordId + 1, s.getBytes(), 0, s.getBytes().length);
            } else if(value instanceof Integer) {
                // Integers take four big-endian bytes, e.g. 258 is written as 00 00 01 02.
                buffer = new byte[4];

                ByteUtil.writeIntBigEndian(((Integer)value).intValue(), buffer, 0);

                recordStore.setRecord(recordId + 1, buffer, 0, 4);
            }

            cache.put(key + recordId, value);
        } catch (RecordStoreException e) {
            PropertyManagerLog.error("PropertyManager.SetRecord: ", e);
        }
    }

    // Record store ids start at 1, key indices at 0.
    private byte[] readRecord(int recordId) throws RecordStoreException {
        return recordStore.getRecord(recordId + 1);
    }

    /**
     * Walks the keys in order and appends an empty record for each missing slot. Because addRecord
     * assigns the next id, slot i gets id i + 1 only when all earlier ids already exist.
     */
    private void initRecords() {
        openRecordStore();

        try {
            byte[] buffer;
            int size = keys.size();

            for (int i = 0; i < size; i++) {
                String key = (String)keys.elementAt(i);

                try {
                    // A record that exists but has no data returns null; it gets the default
                    // again, in its own slot.
                    if ((buffer = readRecord(i)) == null) {
                        storeRecord(i, key, ResourceManager.getInstance().getDefaultValue(key));
                    }
                } catch (RecordStoreException e) {
                    // A missing record id raises an exception rather than returning null, so this
                    // branch creates the record before writing the default into it.
                    try {
                        recordStore.addRecord(null, 0, 0);
                    } catch (RecordStoreException e1) {
                        throw new RuntimeException("Failed to create record, exception: " + e1.getMessage());
                    }

                    storeRecord(i, key, ResourceManager.getInstance().getDefaultValue(key));
                }
            }
        } finally {
            closeStore();
        }
    }

    /**
     * An unknown key gives index -1 and so record id 0, which no record store uses.
     */
    private void setProperty(String key, Object value) {
        int recordId = keys.indexOf(key);

        openRecordStore();

        try {
            storeRecord(recordId, key, value);
        } finally {
            closeStore();
        }
    }

    private int getIntProperty(String key) {
        int result;
        int recordId = keys.indexOf(key);
        // A property last written as a String would fail this cast.
        Integer value = (Integer)cache.get(key + recordId);

        if (value != null) return value.intValue();

        openRecordStore();

        try {
            byte[] buffer;

            // An empty record falls back to the resource default, which is then cached, so the
            // default sticks until the next write.
            if ((buffer = readRecord(recordId)) == null) {
                result = ResourceManager.getInstance().getInt(key);
            } else {
                result = ByteUtil.readInt(buffer, 0);
            }

            cache.put(key + recordId, new Integer(result));
        } catch (Exception e) {
            PropertyManagerLog.error("Exception in GetIntProperty(): ", e);

            result = ResourceManager.getInstance().getInt(key);

            cache.put(key + recordId, new Integer(result));
        } finally {
            closeStore();
        }

        return result;
    }

    private boolean getBooleanProperty(String key) {
        int recordId = keys.indexOf(key);

        Integer value = (Integer)cache.get(key + recordId);

        // Booleans are cached as Integer; any non-zero value counts as true.
        if (value != null) return ByteUtil.isNonZero(value.intValue());

        boolean result;
        int temp;

        openRecordStore();

        try {
            byte[] buffer;

            if ((buffer = readRecord(recordId)) == null) {
                temp = ResourceManager.getInstance().getInt(key);
            } else {
                temp = ByteUtil.readInt(buffer, 0);
            }

            cache.put(key + recordId, new Integer(temp));

            result = ByteUtil.isNonZero(temp);
        } catch (Exception e) {
            temp = ResourceManager.getInstance().getInt(key);

            cache.put(key + recordId, new Integer(temp));

            result = ByteUtil.isNonZero(temp);
        } finally {
            closeStore();
        }

        return result;
    }

    private String getStringProperty(String key) {
        String value, result;
        int recordId = keys.indexOf(key);

        value = (String)cache.get(key + recordId);

        if (value != null) return value;

        openRecordStore();

        try {
            byte[] buffer;

            if ((buffer = readRecord(recordId)) == null) {
                result = ResourceManager.getInstance().getString(key);
            } else {
                // Decodes with the default platform encoding, matching storeRecord.
                result = new String(buffer);
            }

            cache.put(key + recordId, result);
        } catch (Exception e) {
            result = ResourceManager.getInstance().getString(key);

            cache.put(key + recordId, result);
        } finally {
            closeStore();
        }

        return result;
    }

    public final synchronized boolean getSetupEmailSent() {
        return getBooleanProperty("SetupEmailSent");
    }

    public final synchronized int getAutostartSeconds() {
        return getIntProperty("AutostartSeconds");
    }

    public final synchronized int getAutostartMinutes() {
        return getIntProperty("AutostartMinutes");
    }

    public final synchronized int getAutostartHour() {
        return getIntProperty("AutostartHour");
    }

    public final synchronized InstallState getInstallState() {
        return InstallState.fromInt(getIntProperty("InstallState"));
    }

    public final synchronized String getUserEmail() {
        return getStringProperty("UserEmail");
    }

    public final synchronized AuthenticationState getAuthenticationState() {
        return AuthenticationState.fromInt(getIntProperty("AuthenticationState"));
    }

    public final synchronized String getSharedSecret() {
        return getStringProperty("SharedSecret");
    }

    public final synchronized String getPhoneNumber() {
        return getStringProperty("PhoneNumber");
    }

    public final synchronized boolean getEmailIndicator() {
        return getBooleanProperty("EmailIndicator");
    }

    public final synchronized String getMobileId() {
        return getStringProperty("MobileID");
    }

    public final synchronized int getSmsPortNumber() {
        return getIntProperty("SmsPortNumber");
    }

    public static synchronized String getMobileControlUrl() {
        return ResourceManager.getInstance().getString("MobileControlUrl");
    }

    public static synchronized String getMediaControlUrl() {
        return ResourceManager.getInstance().getString("MediaControlUrl");
    }

    public final synchronized boolean getUseAutostartTimer() {
        return getBooleanProperty("UseAutostartTimer");
    }

    public static synchronized String getSignupTriggerUrl() {
        return ResourceManager.getInstance().getString("SignupTriggerUrl");
    }

    /**
     * Stored as a decimal string because storeRecord only writes four-byte integers. A non-numeric
     * stored value makes parseLong throw.
     */
    public final synchronized long getLastAutostartTime() {
        String s = getStringProperty("LastAutostartTime");

        return Long.parseLong(s);
    }

    public final synchronized void setSetupEmailSent(boolean sent) {
        setProperty("SetupEmailSent", new Integer(ByteUtil.boolToInt(sent)));
    }

    public final synchronized void setInstallState(InstallState installState) {
        setProperty("InstallState", new Integer(InstallState.toInt(installState)));
    }

    public final synchronized void setUserEmail(String value) {
        setProperty("UserEmail", value);
    }

    public final synchronized void setAutostartSeconds(int seconds) {
        setProperty("AutostartSeconds", new Integer(seconds));
    }

    public final synchronized void setAutostartMinutes(int minutes) {
        setProperty("AutostartMinutes", new Integer(minutes));
    }

    public final synchronized void setAutostartHour(int hour) {
        setProperty("AutostartHour", new Integer(hour));
    }

    public final synchronized void setAuthenticationState(AuthenticationState authState) {
        setProperty("AuthenticationState", new Integer(AuthenticationState.toInt(authState)));
    }

    public final synchronized void setSharedSecret(String sharedSecret) {
        setProperty("SharedSecret", sharedSecret);
    }

    public final synchronized void setPhoneNumber(String phoneNumber) {
        setProperty("PhoneNumber", phoneNumber);
    }

    public final synchronized void setEmailIndicator(boolean emailIndicator) {
        setProperty("EmailIndicator", new Integer(ByteUtil.boolToInt(emailIndicator)));
    }

    public final synchronized void setImsi(String imsi) {
        setProperty("IMSI", imsi);
    }

    public final synchronized void setMobileId(String mobileId) {
        setProperty("MobileID", mobileId);
    }

    public final synchronized void setUseAutostartTimer(boolean useAutostartTimer) {
        setProperty("UseAutostartTimer", new Integer(ByteUtil.boolToInt(useAutostartTimer)));
    }

    public final synchronized void setLastAutostartTime(long time) {
        setProperty("LastAutostartTime", Long.toString(time));
    }
}
