package app.core.sdk.api;

import app.core.component.Tracker;

/**
 * The setter-side name of Tracker (SdkModule, AppBootstrap).
 */
public interface ExceptionReporter extends Tracker {
}
