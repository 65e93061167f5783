package com.melratec.game.net.worker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.app.util.ReflectionUtils;
import com.melratec.game.net.model.RequestConfig;
import com.melratec.game.net.model.ResponseConfig;
import com.melratec.game.core.net.request.RequestTag;

import e.aa;

import g.b_2;
import g.d_2;
import g.m;

import java.io.IOException;

/**
 * Wraps another b_2 and stamps a tag onto its request before each call is handed on.
 */
public final class CachedHttpWorker<T extends Object> implements b_2 {

	private b_2 delegate;
	
	private ResponseConfig responseConfig;
	private RequestConfig requestConfig;
	
	private boolean upload = false;
	private boolean cacheEnabled = false;
	private boolean download = false;
	private int concurrency = 4;
	
	@Override
	public final Object clone() {
		return d();
	}
	
	public CachedHttpWorker(b_2<T> delegate) {
		this.delegate = delegate;
		this.upload = false;
		this.cacheEnabled = false;
		this.download = false;
		if (cacheEnabled && download) {
			throw new IllegalArgumentException("KHttpWorker can't handle upload and download simultaneously.");
		}
		this.concurrency = 4;
	}
	
	@Override
	public final m a() throws IOException {
		// Options are applied before delegating, so the request already carries the tag when it is
		// sent.
		applyRequestOptions();
		return delegate.a();
	}

	@Override
	public final void a(d_2 responseCallback) {
		// Same order as the blocking call: tag first, then hand off with the callback.
		applyRequestOptions();
		delegate.a(responseCallback);
	}
	
	private void applyRequestOptions() {
		aa request = e();
		// Reflection failures are only printed, and the request then goes out without the new tag.
		try {
			RequestTag config = new RequestTag(upload, concurrency, responseConfig, requestConfig);
			// Every branch sets the same tag; only the cache branch also replaces cacheControl.
			if (upload) {
				ReflectionUtils.setField(request, "tag", config);
			} else if (download) {
				ReflectionUtils.setField(request, "tag", config);
			} else if (cacheEnabled) {
				e.d_2.a_2 _cachedBuilder = new e.d_2.a_2();
				_cachedBuilder.b = true;
				e.d_2 _cachedHeader = _cachedBuilder.a();
				ReflectionUtils.setField(request, "cacheControl", _cachedHeader);
				ReflectionUtils.setField(request, "tag", config);
			} else {
				ReflectionUtils.setField(request, "tag", config);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	@Override
	public final void b() {
		delegate.b();
	}

	@Override
	public final boolean c() {
		return delegate.c();
	}

	@Override
	public final b_2 d() {
		// Returns null if cloning is refused. Otherwise the copy is shallow and shares the
		// delegate and configs.
		try {
			return (b_2) super.clone();
		} catch (CloneNotSupportedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}

	@Override
	public final aa e() {
		return delegate.e();
	}
}
