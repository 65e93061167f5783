/*
 * Shows toast views by adding them straight to the WindowManager as TYPE_TOAST windows. show()
 * records the view on the toast's single ToastWrapper and enqueues that wrapper in the shared
 * ToastQueue, which later calls the wrapper's show and hide. Both post their window work to the
 * main looper, so views are added and removed on the main thread in post order. A failed add
 * leaves nothing shown, and removal ignores errors from a window that is already gone.
 */
package app.antivirus.common.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A toast window added by the app itself, queued in ToastQueue one at a time as the system queues
 * framework toasts. A window that cannot be added (BadTokenException) is dropped instead of
 * crashing.
 */
public final class SafeToast {

    public View view;
    public int duration;
    public final ToastWrapper wrapper;

    public SafeToast(Context context) {
        wrapper = new ToastWrapper(context);
    }

    public static SafeToast makeText(Context context, CharSequence text, int duration) {
        SafeToast safeToast = new SafeToast(context);
        TextView textView = new TextView(context);
        // The message id lets code that looks up android.R.id.message find the text, as in a
        // framework toast.
        textView.setId(android.R.id.message);
        textView.setText(text);
        safeToast.view = textView;
        safeToast.duration = duration;
        return safeToast;
    }

    public void show() {
        if (view == null) {
            throw new RuntimeException("setView must have been called");
        }
        wrapper.nextView = view;
        // Each SafeToast owns one wrapper, so showing the same toast while it is still queued
        // updates that record's duration instead of adding a second entry.
        ToastQueue.getInstance().enqueue(wrapper, duration);
    }

    /**
     * Adds and removes the toast window on the main thread.
     */
    public static final class ToastWrapper {
        public int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        public int xOffset;
        public int yOffset;

        /**
         * nextView is what show() asked for; shownView is what is currently added to the window
         * manager, or null.
         */
        View nextView;
        private View shownView;
        private final WindowManager windowManager;
        private final Handler handler = new Handler(Looper.getMainLooper());

        ToastWrapper(Context context) {
            // The window manager is taken from the application context.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        void show() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posting show again for the view already on screen does nothing; a different
                    // view first removes the shown one.
                    if (shownView != nextView) {
                        removeView();
                        shownView = nextView;
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.format = PixelFormat.TRANSLUCENT;
                        params.type = WindowManager.LayoutParams.TYPE_TOAST;
                        params.windowAnimations = android.R.style.Animation_Toast;
                        // The window takes neither focus nor touches, so input goes to what lies
                        // beneath; the screen stays on while it is up.
                        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        params.gravity = gravity;
                        params.x = xOffset;
                        params.y = yOffset;
                        try {
                            windowManager.addView(shownView, params);
                        } catch (RuntimeException e) {
                            // If the add throws, for example with BadTokenException, shownView is
                            // cleared so removeView never tries to remove a view that was never
                            // attached.
                            shownView = null;
                        }
                    }
                }
            });
        }

        public void hide() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });
        }

        private void removeView() {
            if (shownView != null) {
                // A view without a parent was never attached or is already detached, so the
                // removal call is skipped.
                if (shownView.getParent() != null) {
                    try {
                        windowManager.removeViewImmediate(shownView);
                    } catch (RuntimeException e) {
                        // already gone with its window
                    }
                }
                // Cleared in every case so the next show adds its view afresh.
                shownView = null;
            }
        }
    }
}
