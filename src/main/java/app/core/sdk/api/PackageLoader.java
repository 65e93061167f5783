package app.core.sdk.api;

import app.core.component.Loader;

/**
 * The setter-side name of Loader (SdkModule, AppBootstrap).
 */
public interface PackageLoader extends Loader {
}
