/*
 * Holds one upload: the body bytes sent by HttpPoster, the tag used in its logs, a time and a
 * flag.
 */
package com.melratec.game.infoc;

public final class PostPayload {
    long time;
    byte[] body;
    String tag;
    boolean flag;

    public PostPayload() {
        this.body = null;
        this.tag = null;
        this.flag = false;
    }
}
