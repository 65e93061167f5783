package app.core.sdk.api;

import app.core.component.Analytics;

/**
 * The setter-side name of Analytics (SdkModule, AppBootstrap).
 */
public interface SecondaryStore extends Analytics {
}
