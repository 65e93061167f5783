package com.melratec.game.net.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melratec.game.app.util.Logger;
import com.melratec.game.app.util.Preconditions;
import com.melratec.game.net.model.ResponseConfig;

import e.ab;
import e.v;

import f.c_2;
import f.d_2;
import f.g_2;
import f.l;
import f.r;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Request body that reports write progress to a listener on the main thread.
 */
public final class ProgressRequestBody extends ab {
    private volatile ProgressSink progressSink;
    private final ab delegate;
    private final WeakReference<ResponseConfig> listener;

    public ProgressRequestBody(ab delegate, ResponseConfig listener) {
        this.delegate = delegate;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public final v a() {
        return delegate.a();
    }

    @Override
    public final long b() {
        return delegate.b();
    }

    @Override
    public final void a(d_2 sink) throws IOException {
        if (progressSink == null) {
            progressSink = new ProgressSink(sink, listener, b());
        }
        d_2 bufferedSink = l.a(progressSink);
        delegate.a(bufferedSink);
        bufferedSink.flush();
    }

    private static final class ProgressSink extends g_2 implements Handler.Callback {
        private AtomicLong bytesWritten = new AtomicLong(0L);
        private final WeakReference<ResponseConfig> listener;
        private final long total;
        private final Handler handler;

        ProgressSink(r delegate, WeakReference<ResponseConfig> listener, long total) {
            super(delegate);
            this.listener = Preconditions.checkNotNull(listener);
            if (total <= 0L) {
                throw new IllegalArgumentException("total is equeal 0.");
            }
            this.total = total;
            this.handler = new Handler(Looper.getMainLooper(), this);
        }

        @Override
        public final void a_(c_2 source, long byteCount) throws IOException {
            String errorMessage = "";
            boolean hasError = false;
            try {
                super.a_(source, byteCount);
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
