package app.core.sdk.api;

import app.core.component.Storage;

/**
 * The setter-side name of Storage (SdkModule, AppBootstrap).
 */
public interface CloudConfigFetcher extends Storage {
}
