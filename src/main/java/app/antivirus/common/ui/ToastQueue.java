/*
 * Keeps one process-wide list of pending toast wrappers, guarded by synchronizing on the list, and
 * only the head record is on screen. Enqueueing at the head shows it at once; any other record
 * waits its turn. Showing the head posts a timed removal tagged with the record itself, so
 * cancelAt can drop that pending callback, hide the wrapper and move on to the next record.
 */
package app.antivirus.common.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * The queue of SafeToasts: the first record is shown, and hidden when its duration (2 s short,
 * 3.5 s long) ends or it is cancelled; then the next one is shown.
 */
public final class ToastQueue {

    private static final ToastQueue instance = new ToastQueue();

    public final ArrayList<Record> records = new ArrayList<Record>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastQueue getInstance() {
        return instance;
    }

    static final class Record {
        final SafeToast.ToastWrapper callback;
        int duration;

        Record(SafeToast.ToastWrapper callback, int duration) {
            this.callback = callback;
            this.duration = duration;
        }
    }

    void enqueue(SafeToast.ToastWrapper callback, int duration) {
        synchronized (records) {
            int index = indexOfCallback(callback);
            if (index >= 0) {
                // A wrapper already queued keeps its place and takes the new duration; if it is
                // the head, showNext shows it again and restarts its timer.
                records.get(index).duration = duration;
            } else {
                records.add(new Record(callback, duration));
                index = records.size() - 1;
            }
            if (index == 0) {
                showNext();
            }
        }
    }

    public int indexOfCallback(SafeToast.ToastWrapper callback) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).callback == callback) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Expected to run with the records lock held, as it is from the timeout runnable.
     */
    public void cancelAt(int index) {
        Record record = records.remove(index);
        record.callback.hide();
        // Removing callbacks tagged with the record drops its pending timeout, so it cannot fire
        // for a record already taken out.
        handler.removeCallbacksAndMessages(record);
        // Only removing the head advances the queue; cancelling a waiting record leaves the shown
        // one on screen.
        if (index == 0 && records.size() > 0) {
            showNext();
        }
    }

    private void showNext() {
        final Record record = records.get(0);
        handler.removeCallbacksAndMessages(record);
        record.callback.show();
        // A duration of 1, Toast.LENGTH_LONG, gives 3500 ms; 0 or any other value gives 2000 ms.
        long delay = record.duration == 1 ? 3500L : 2000L;
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                synchronized (records) {
                    // The record is looked up again because it may already have been removed
                    // before the timeout ran.
                    int index = records.indexOf(record);
                    if (index >= 0) {
                        cancelAt(index);
                    }
                }
            }
        }, record, SystemClock.uptimeMillis() + delay);
    }
}
