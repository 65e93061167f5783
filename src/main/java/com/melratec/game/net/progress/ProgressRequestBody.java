/*
 * Wraps another OkHttp request body so each chunk written to the network is counted and reported
 * to the main thread. writeTo sends the wrapped body's output through a ProgressSink, which
 * forwards bytes to the real sink and posts Handler messages: one at the start, one with the
 * running byte total after each chunk, and one if a write fails. The listener is held only weakly,
 * so reporting stops once it is garbage-collected.
 */
package com.melratec.game.net.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melratec.game.app.util.Logger;
import com.melratec.game.app.util.Preconditions;
import com.melratec.game.net.model.ResponseConfig;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Request body that reports write progress to a listener on the main thread.
 */
public final class ProgressRequestBody extends RequestBody {
    /**
     * Kept across writeTo calls and replaced only when OkHttp passes a different sink; volatile so
     * a write on another thread sees the latest one.
     */
    private volatile ProgressSink progressSink;
    private final RequestBody delegate;
    private final WeakReference<ResponseConfig> listener;

    public ProgressRequestBody(RequestBody delegate, ResponseConfig listener) {
        this.delegate = delegate;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public final MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public final long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // Reusing the sink for the same target keeps its running byte count, while a new target
        // starts counting from zero.
        if (progressSink == null || progressSink.delegate() != sink) {
            progressSink = new ProgressSink(sink, listener, contentLength());
        }
        BufferedSink bufferedSink = Okio.buffer(progressSink);
        delegate.writeTo(bufferedSink);
        // Without this flush, bytes still held in the local buffer would not reach progressSink
        // and would be neither sent nor counted.
        bufferedSink.flush();
    }

    private static final class ProgressSink extends ForwardingSink implements Handler.Callback {
        private AtomicLong bytesWritten = new AtomicLong(0L);
        private final WeakReference<ResponseConfig> listener;
        private final long total;
        private final Handler handler;

        ProgressSink(Sink delegate, WeakReference<ResponseConfig> listener, long total) {
            super(delegate);
            this.listener = Preconditions.checkNotNull(listener);
            // -1 is allowed because OkHttp uses it for an unknown content length.
            if (total < -1L) {
                throw new IllegalArgumentException("total is invalid.");
            }
            this.total = total;
            this.handler = new Handler(Looper.getMainLooper(), this);
        }

        @Override
        public final void write(Buffer source, long byteCount) throws IOException {
            String errorMessage = "";
            boolean hasError = false;
            try {
                super.write(source, byteCount);
                // Checked before the add, so only a write into an empty count sends the start
                // message; e.g. chunks of 8192 then 100 bytes post 19, then 20 with 8192, then 20
                // with 8292.
                if (bytesWritten.get() <= 0L) {
                    // first chunk written
                    Message msg = Message.obtain();
                    msg.what = 19;
                    handler.sendMessage(msg);
                }
                bytesWritten.addAndGet(byteCount);

                // bytes written so far
                Message msg = Message.obtain();
                msg.what = 20;
                msg.obj = bytesWritten.get();
                handler.sendMessage(msg);
            } catch (Exception e) {
                hasError = true;
                Logger.debug("khttp", "--hasError --" + e.getMessage());
                errorMessage = e.getMessage();
                // The cause is wrapped and rethrown, and the finally block still posts the failure
                // message carrying its text.
                throw new IOException(e);
            } finally {
                if (hasError) {
                    // write failed
                    Message msg = Message.obtain();
                    msg.what = 21;
                    msg.obj = errorMessage;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public final boolean handleMessage(Message msg) {
            // Once the weakly held listener is collected, messages are dropped unread.
            if (listener.get() == null) {
                return false;
            }
            switch (msg.what) {
                case 20: {
                    long value = (Long) msg.obj;
                    int comparison = Long.compare(value, total);
                    break;
                }
                case 21:
                    if (msg.obj != null) {
                        msg.obj.toString();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
