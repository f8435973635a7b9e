package com.altero.oms.resourcemanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import unnamed.AppLog;

/**
 * Read-only settings and texts of the application, loaded once from the plain text file
 * "/resources.txt" that ships in the jar.
 * <p>
 * The file holds "Key=value" lines under two section headers: lines after "[int]" are numbers
 * (decimal, or hexadecimal with a "0x" prefix, e.g. colours as 0xRRGGBB), lines after "[string]"
 * are texts, in which "\n" stands for a line break and "\\" for a backslash. Blank lines and
 * lines that start with "#" are skipped. The section a key stands in gives the type of its value:
 * Integer or String.
 */
public final class ResourceManager {

    /**
     * Lazily created without locking, like the other singletons; a second instance built by a
     * race reads the same file.
     */
    private static ResourceManager instance = null;

    /**
     * The leading slash makes the name resolve from the root of the jar, not from this class's
     * package.
     */
    private static final String RESOURCE_FILE = "/resources.txt";

    /**
     * Key to its value: an Integer for the keys of the [int] section, a String for the others.
     */
    private Hashtable values = new Hashtable();

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }

        return instance;
    }

    /**
     * A file that cannot be read is logged and leaves every key unknown.
     */
    private ResourceManager() {
        InputStream in = getClass().getResourceAsStream(RESOURCE_FILE);

        if (in == null) {
            AppLog.logInfo("ResourceManager: resource file " + RESOURCE_FILE + " not found");
            return;
        }

        try {
            // The whole file is collected before decoding, so a multi-byte UTF-8 character split
            // across two 1024-byte reads is still decoded whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;

            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }

            // Parsing starts only after the last read, so an IOException part way through leaves
            // every key unknown.
            parse(new String(bytes.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            AppLog.logException("ResourceManager: failed to read " + RESOURCE_FILE, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing more to read.
            }
        }
    }

    private void parse(String text) {
        boolean intSection = false;
        int lineStart = 0;

        while (lineStart < text.length()) {
            int lineEnd = text.indexOf('\n', lineStart);

            if (lineEnd == -1) {
                lineEnd = text.length();
            }

            // trim also drops a trailing '\r', so lines ending in "\r\n" parse the same as lines
            // ending in "\n".
            String line = text.substring(lineStart, lineEnd).trim();
            lineStart = lineEnd + 1;

            // A line is a comment only when '#' is its first non-blank character; a '#' after "="
            // stays part of the value.
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }

            // Lines before any header are read as texts.
            if (line.equals("[int]")) {
                intSection = true;
                continue;
            }

            if (line.equals("[string]")) {
                intSection = false;
                continue;
            }

            // Only the first '=' splits the line, so a value may itself contain '='.
            int equals = line.indexOf('=');

            // -1 means there is no '=' and 0 means the key is empty, as in "=x".
            if (equals <= 0) {
                AppLog.logInfo("ResourceManager: skipping line without a key: " + line);
                continue;
            }

            String key = line.substring(0, equals).trim();
            String value = line.substring(equals + 1).trim();

            if (intSection) {
                try {
                    // A repeated key overwrites the earlier one, also across sections, so the last
                    // line decides both the value and its type.
                    values.put(key, new Integer(parseInt(value)));
                } catch (NumberFormatException e) {
                    // The key keeps whatever an earlier line gave it, or stays unknown.
                    AppLog.logInfo("ResourceManager: not a number for " + key + ": " + value);
                }
            } else {
                values.put(key, unescape(value));
            }
        }
    }

    private static int parseInt(String value) {
        if (value.startsWith("0x") || value.startsWith("0X")) {
            // Integer.parseInt rejects anything above 0x7FFFFFFF, so 0xRRGGBB fits but 0xFFFFFFFF
            // is logged and dropped.
            return Integer.parseInt(value.substring(2), 16);
        }

        return Integer.parseInt(value);
    }

    private static String unescape(String value) {
        // Texts without a backslash are returned as they are.
        if (value.indexOf('\\') == -1) {
            return value;
        }

        StringBuffer sb = new StringBuffer(value.length());

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            // A backslash takes the next character along: "\n" becomes a line break, and any other
            // character stands for itself, so "\\" gives one backslash and "\t" gives "t". A
            // backslash at the very end is kept.
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);

                sb.append(next == 'n' ? '\n' : next);
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Returns the text of the key, or null (logged) for an unknown key. A number is returned as
     * its decimal text.
     */
    public String getString(String key) {
        Object value = values.get(key);

        if (value == null) {
            AppLog.logInfo("ResourceManager: unknown string key " + key);
            return null;
        }

        // An [int] value comes back in decimal, e.g. 0xFF is returned as "255".
        return value.toString();
    }

    /**
     * Returns the number of the key, or 0 (logged) for an unknown key or one that is not a
     * number.
     */
    public int getInt(String key) {
        Object value = values.get(key);

        // A null value and a String value both fail this test.
        if (!(value instanceof Integer)) {
            AppLog.logInfo("ResourceManager: unknown int key " + key);
            return 0;
        }

        return ((Integer) value).intValue();
    }

    /**
     * Returns the default of a stored property: an Integer for a key of the [int] section, a
     * String for the others. Never null: an unknown key gives the empty text (logged).
     */
    public Object getDefaultValue(String key) {
        Object value = values.get(key);

        if (value == null) {
            AppLog.logInfo("ResourceManager: no default for " + key);
            return "";
        }

        return value;
    }
}
