/*
 * Request-side config type that adds nothing beyond the progress listener callbacks.
 */
package com.melratec.game.net.model;

public interface RequestConfig extends com.melratec.game.lib.http.listener.ProgressListener {
}
