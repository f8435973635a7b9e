/*
 * Checked exception whose only content is the description passed up to Exception.
 */
package unnamed;

public final class ConfigException extends Exception {

    public ConfigException(final String description) {
        super (description);
    }
} // class ConfigException
