package app.core.component;

/**
 * Reads a string from the cloud config: module and key.
 */
public interface Network {
    String getString(String module, String key);
}
