package app.core.component;

/**
 * Key-value settings of the app. SdkModule.getPrefsAccessor backs the primary methods with
 * GlobalPref instance 0 and the secondary, flag and long methods with instance 3.
 */
public interface Dispatcher {
    void putString(String key, String value);

    String getString(String key);

    void putSecondaryString(String key, String value);

    String getSecondaryString(String key, String defValue);

    void setFlag(String key);

    int getFlag(String key);

    void putBoolean(String key, boolean value);

    long getSecondaryLong(String key);
}
