package com.melratec.game.lib.http.listener;

/**
 * Marker type of a download-progress listener, carried in RequestConfig.downloadListener and held
 * by ProgressResponseBody.
 */
public interface ProgressListener {
}
