/*
 * Callback contract for posts: onResult receives the server time and payload, onError the payload.
 */
package com.melratec.game.infoc;

public interface Poster {

    public interface Callback {
        void onResult(long j, PostPayload postPayload);

        void onError(PostPayload postPayload);
    }

}
