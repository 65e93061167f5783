package app.core.component;

/**
 * Reads a cloud-config boolean (module, key, default) and a stored string (key, default).
 */
public interface Cache {
    boolean getBoolean(String module, String key, boolean defValue);

    String getString(String key, String defValue);
}
