package app.core.component;

/**
 * Sends stats records (table, data, force) and reports the module settings.
 */
public interface Storage {
    void fetch(String table, String data, boolean force);

    void reportSettings();
}
