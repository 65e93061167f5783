package com.pelvito.sdk.social;

/**
 * Social login statistics, registered with the SDK by a host that offers social login.
 */
public interface SocialLoginStats {
}
