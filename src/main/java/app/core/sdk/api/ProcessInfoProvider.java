package app.core.sdk.api;

import app.core.component.Helper;

/**
 * The setter-side name of Helper (SdkModule, AppBootstrap).
 */
public interface ProcessInfoProvider extends Helper {
}
