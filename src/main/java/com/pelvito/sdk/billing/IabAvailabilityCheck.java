package com.pelvito.sdk.billing;

/**
 * In-app billing availability, registered with the SDK by a host that offers billing.
 */
public interface IabAvailabilityCheck {
}
