package app.core.component;

import android.content.Context;

/**
 * Gives the application context and its base context.
 */
public interface Settings {
    Context getAppContext();

    Context getBaseContext();
}
