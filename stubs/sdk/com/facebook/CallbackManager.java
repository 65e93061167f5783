/*
 * Stand-in for com.facebook.CallbackManager (Facebook Android SDK 4.x core; not served by any registry).
 * Activity results of the login and share screens are handed to it and reach the registered callbacks.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
