package app.core.sdk.api;

import app.core.component.Dispatcher;

/**
 * The setter-side name of Dispatcher (SdkModule, AppBootstrap).
 */
public interface PrefsAccessor extends Dispatcher {
}
