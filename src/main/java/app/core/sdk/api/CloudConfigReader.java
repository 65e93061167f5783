package app.core.sdk.api;

import app.core.component.Network;

/**
 * The setter-side name of Network (SdkModule, AppBootstrap).
 */
public interface CloudConfigReader extends Network {
}
