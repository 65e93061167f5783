package com.pelvito.sdk.info;

/**
 * Extra host information, registered with the SDK by a host that provides it.
 */
public interface ExtraInfoProvider {
}
