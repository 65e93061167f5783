package app.core.sdk.api;

import app.core.component.Cache;

/**
 * The setter-side name of Cache (SdkModule, AppBootstrap).
 */
public interface ConfigCache extends Cache {
}
