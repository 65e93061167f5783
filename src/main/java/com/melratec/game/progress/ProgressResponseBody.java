/*
 * Wraps an OkHttp response body so that reading it posts progress messages to a Handler on the
 * main looper, which passes them to handleMessage. The source is wrapped once, lazily, and each
 * read adds its byte count to a running total. A start message is sent while nothing has been
 * counted, and a progress message carries the total while it stays within the content length. The
 * listener is held weakly, so the body does not keep it alive.
 */
package com.melratec.game.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melratec.game.app.util.Preconditions;
import com.melratec.game.lib.http.listener.ProgressListener;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 *
 * @desc 包装响应体，处理进度
 *
 */

public final class ProgressResponseBody extends ResponseBody implements Handler.Callback {
	private BufferedSource bufferedSource;
	public String url;
	ResponseBody delegate;
	WeakReference<ProgressListener> listener;

	long contentLength = 0;
	Handler handler;

	public ProgressResponseBody(ProgressListener progressListener, ResponseBody responseBody,
								String url) {
		listener = new WeakReference<>(progressListener);
		this.delegate = Preconditions.checkNotNull(responseBody);
		this.url = url;
		handler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public MediaType contentType() {
		return delegate.contentType();
	}

	@Override
	public long contentLength() {
		return delegate.contentLength();
	}

	@Override
	public BufferedSource source() {
		// Built on the first call and reused, so the byte count covers every read through this
		// source.
		if (bufferedSource == null) {
			BufferedSource source = delegate.source();
			bufferedSource = Okio.buffer(new ForwardingSource(source) {
				long bytesRead = 0;
				Object lock = new Object();
				@Override
				public long read(Buffer sink,
							   long byteCount) throws IOException {
					long bytesIncrement = super.read(sink, byteCount);

					synchronized (lock) {
						if (listener != null) {

							// A length of zero or -1 (unknown) is queried again on each read until
							// the delegate reports a positive length.
							if (contentLength <= 0) {
								contentLength = delegate.contentLength();
							}

							// 17: 开始传输
							if (bytesRead <= 0) {
								Message message = Message.obtain();
								message.what = 17;
								handler.sendMessage(message);
							}

							bytesRead += bytesIncrement != -1 ? bytesIncrement
									: 0;

							// 18: 传输进度更新
							if (bytesRead > 0 && bytesRead <= contentLength) {
								if (handler
										.hasMessages(18)) {
									handler.removeMessages(18);
								}
								Message message = Message.obtain();
								message.what = 18;
								message.obj =  bytesRead;
								handler.sendMessage(message);
							} else {
								handler.removeCallbacksAndMessages(null);
							}
						}
					}
					return bytesIncrement;
				}
			});
		}
		return bufferedSource;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the main thread. Returning false lets the Handler's own handleMessage receive
		// the message as well.
		if (listener == null) {
			return false;
		}
		switch (msg.what) {
			case 17:
				if (listener.get() != null) {
					listener.get();
				}
				break;
			case 18:
				if (listener.get() != null) {
					listener.get();
					((Long) msg.obj).longValue();
				}
				break;

		}
		return false;
	}
}
