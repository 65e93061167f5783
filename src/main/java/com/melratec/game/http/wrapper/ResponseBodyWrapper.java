package com.melratec.game.http.wrapper;

import e.ad;
import e.v;

import f.e_2;

/**
 * Forwards a, b and c to the wrapped body. The only addition is the cacheable flag, which
 * JsonBodyConverter copies into ApiResponse.ready.
 */
public final class ResponseBodyWrapper extends ad {
    private ad delegate;
    public boolean cacheable = false;

    public ResponseBodyWrapper(ad delegate,boolean cacheable) {
        this.delegate = delegate;
        this.cacheable = cacheable;
    }

    @Override
    public final v a() {
        return this.delegate.a();
    }

    @Override
    public final long b() {
        return this.delegate.b();
    }

    @Override
    public final e_2 c() {
        return this.delegate.c();
    }
}
