package unnamed;

import com.altero.oms.resourcemanager.ResourceManager;

import javax.microedition.midlet.MIDlet;

/**
 * Static view of the device the application runs on. Values come from the MIDlet it is
 * initialized with, from the system properties, or from the per-build settings of the resource
 * file; nothing about a particular device is fixed here. A value that the device does not report
 * is null (or false).
 */
public final class Platform
{
	/**
	 * Null until initialize runs; getMidletName throws NullPointerException before then.
	 */
	private static MIDlet midlet = null;

	private Platform() { }

	/**
	 * Keeps the MIDlet and logs what the platform reports. Must run before getMidletName.
	 */
	public static void initialize(MIDlet m)
	{
		midlet = m;

		// Only whether the IMSI and device id were found is logged, not their values.
		PlatformInfoLog.info(new StringBuffer().append("Platform: ").append(getPlatformName())
			.append(", MIDlet: ").append(getMidletName())
			.append(", IMSI reported: ").append(getImsi() != null)
			.append(", device id reported: ").append(getDeviceId() != null)
			.append(", SMS: ").append(isSmsSupported())
			.append(", Bluetooth: ").append(isBluetoothSupported())
			.append(", native alarm: ").append(hasNativeAlarm())
			.append(", media directory: ").append(getMediaDirectory()).toString());
	}

	/**
	 * The SIM's IMSI from the first of the vendor properties named by the "ImsiPropertyNames"
	 * setting that the device sets, or null.
	 */
	public static String getImsi()
	{
		return getFirstProperty("ImsiPropertyNames");
	}

	public static String getPlatformName()
	{
		return System.getProperty("microedition.platform");
	}

	/**
	 * The hour of day (0-23) of the daily send on a new install, from the "AutostartHour" setting.
	 */
	public static int getDefaultAutostartHour()
	{
		return ResourceManager.getInstance().getInt("AutostartHour");
	}

	/**
	 * The class name of the MIDlet, as PushRegistry expects it.
	 */
	public static String getMidletName()
	{
		return midlet.getClass().getName();
	}

	public static boolean isWifiAvailable()
	{
		return isSet("WifiAvailable");
	}

	/**
	 * JSR-82 sets "bluetooth.api.version".
	 */
	public static boolean isBluetoothSupported()
	{
		return System.getProperty("bluetooth.api.version") != null;
	}

	/**
	 * Whether the wireless messaging API (JSR-120) is present.
	 */
	public static boolean isSmsSupported()
	{
		try
		{
			// Looking up the class is enough to detect the API; no connection is opened.
			Class.forName("javax.wireless.messaging.MessageConnection");
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Whether a PushRegistry alarm launches the MIDlet on this build ("NativeAlarm" setting).
	 */
	public static boolean hasNativeAlarm()
	{
		return isSet("NativeAlarm");
	}

	public static boolean isEmailSupported()
	{
		return isSet("EmailSupported");
	}

	/**
	 * The IMEI or serial number from the first of the vendor properties named by the
	 * "DeviceIdPropertyNames" setting that the device sets, or null.
	 */
	public static String getDeviceId()
	{
		return getFirstProperty("DeviceIdPropertyNames");
	}

	/**
	 * Reads the same property as getPlatformName, so both return the same string.
	 */
	public static String getDeviceModel()
	{
		return System.getProperty("microedition.platform");
	}

	/**
	 * Whether the server's response bodies are UTF-16 rather than 8-bit text ("UnicodeResponses"
	 * setting).
	 */
	public static boolean isUnicode()
	{
		return isSet("UnicodeResponses");
	}

	/**
	 * Seconds between message retries; 0 stops after the first retry.
	 */
	public static int getRetrySeconds()
	{
		return ResourceManager.getInstance().getInt("RetrySeconds");
	}

	/**
	 * URL of the photo folder, ending in "/": the JSR-75 "fileconn.dir.photos" property, else the
	 * "MediaDirectory" setting.
	 */
	public static String getMediaDirectory()
	{
		// The device's own property wins; the setting is used only when the device reports none.
		String dir = System.getProperty("fileconn.dir.photos");

		if (dir == null)
		{
			dir = ResourceManager.getInstance().getString("MediaDirectory");
		}

		return dir;
	}

	private static boolean isSet(String key)
	{
		return ByteUtil.isNonZero(ResourceManager.getInstance().getInt(key));
	}

	/**
	 * Reads the comma-separated property names of the setting in order and returns the first
	 * value that is set and not empty, or null.
	 */
	private static String getFirstProperty(String key)
	{
		String names = ResourceManager.getInstance().getString(key);
		int start = 0;

		// A missing setting, or an empty one, gives null without reading any property.
		while (names != null && start < names.length())
		{
			// For "a, b" the first pass reads "a"; the next starts after the comma and reads " b",
			// trimmed to "b".
			int end = names.indexOf(',', start);

			if (end == -1)
			{
				end = names.length();
			}

			String value = System.getProperty(names.substring(start, end).trim());

			// An empty value is treated like a missing one, and the next name is tried.
			if (value != null && value.length() > 0)
			{
				return value;
			}

			// After the last name, start passes the end of the string and the loop stops; a
			// trailing comma ends it the same way.
			start = end + 1;
		}

		return null;
	}
}
