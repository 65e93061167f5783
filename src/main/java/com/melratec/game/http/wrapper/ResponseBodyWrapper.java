/*
 * ResponseBody that forwards content type, length and source to another body and carries a
 * cacheable flag, which JsonBodyConverter copies into ApiResponse.ready.
 */
package com.melratec.game.http.wrapper;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class ResponseBodyWrapper extends ResponseBody {
    /**
     * Every read goes straight to this body; the wrapper adds no buffering.
     */
    private ResponseBody delegate;
    public boolean cacheable = false;

    public ResponseBodyWrapper(ResponseBody delegate,boolean cacheable) {
        this.delegate = delegate;
        this.cacheable = cacheable;
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public final long contentLength() {
        return this.delegate.contentLength();
    }

    @Override
    public final BufferedSource source() {
        return this.delegate.source();
    }
}
