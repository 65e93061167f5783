/*
 * Wraps a Retrofit Call so that each execute or enqueue first rewrites fields of the delegate's
 * Request by reflection and then forwards the call. The other Call methods pass straight through,
 * and request() returns the delegate's request, which is the object the rewrite edits.
 */
package com.melratec.game.net.worker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.app.util.ReflectionUtils;
import com.melratec.game.net.model.RequestConfig;
import com.melratec.game.net.model.ResponseConfig;
import okhttp3.CacheControl;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

/**
 * Wraps another Call and stamps a tag onto its request before each call is handed on.
 */
public final class CachedHttpWorker<T extends Object> implements Call {

	private Call delegate;
	
	private ResponseConfig responseConfig;
	private RequestConfig requestConfig;
	
	/**
	 * The three mode flags choose a branch in applyRequestOptions, and upload and download are
	 * checked before cacheEnabled.
	 */
	private boolean upload = false;
	private boolean cacheEnabled = false;
	private boolean download = false;
	/**
	 * Passed into each tag config as its concurrency value; it is set to 4 and not changed
	 * elsewhere in this class.
	 */
	private int concurrency = 4;
	
	public CachedHttpWorker(Call<T> delegate) {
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
	public final Response execute() throws IOException {
		applyRequestOptions();
		return delegate.execute();
	}

	@Override
	public final void enqueue(Callback responseCallback) {
		applyRequestOptions();
		delegate.enqueue(responseCallback);
	}
	
	/**
	 * Every branch stores, as the tag, a lib RequestConfig built from the flags, concurrency and
	 * both configs; only the cache branch also sets a no-store CacheControl. With the flags the
	 * constructor sets, all false, the final branch runs. A reflection failure is printed, and the
	 * call still proceeds with its request unchanged.
	 */
	private void applyRequestOptions() {
		Request request = request();
		try {
			com.melratec.game.lib.http.config.RequestConfig config = new com.melratec.game.lib.http.config.RequestConfig(upload, concurrency, responseConfig, requestConfig);
			if (upload) {
				ReflectionUtils.setField(request, "tag", config);
			} else if (download) {
				ReflectionUtils.setField(request, "tag", config);
			} else if (cacheEnabled) {
				CacheControl.Builder _cachedBuilder = new CacheControl.Builder();
				_cachedBuilder.noStore();
				CacheControl _cachedHeader = _cachedBuilder.build();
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
	public final void cancel() {
		delegate.cancel();
	}

	@Override
	public final boolean isCanceled() {
		return delegate.isCanceled();
	}

	@Override
	public final boolean isExecuted() {
		return delegate.isExecuted();
	}

	@Override
	public final Call clone() {
		// Returns null if cloning is refused. Otherwise the copy shares the configs and gets
		// its own clone of the delegate.
		try {
			CachedHttpWorker copy = (CachedHttpWorker) super.clone();
			copy.delegate = delegate.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}

	@Override
	public final Request request() {
		return delegate.request();
	}
}
