package app.core.sdk.api;

import app.core.component.Settings;

/**
 * The setter-side name of Settings (SdkModule, AppBootstrap).
 */
public interface ContextProvider extends Settings {
}
