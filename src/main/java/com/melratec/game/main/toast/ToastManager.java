/*
 * Shows text toasts through one lazily created instance. The static entry points build a
 * ToastParams and call showImpl, either directly on the main thread or through a posted
 * ShowToastTask. showImpl first cancels any earlier persistent toast with the same id, then builds
 * the toast by type, positions it and shows it through SafeToast or the platform Toast. Persistent
 * toasts are kept in toastsById. When the first one is stored, a ScreenOffReceiver is registered;
 * on screen off it clears the map and unregisters itself.
 */
package com.melratec.game.main.toast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.core.AppComponents;
import com.c.debug.Logger;
import com.alterel.security.thread.ThreadUtils;
import com.alterel.security.util.Lazy;
import com.melratec.game.music.pianotiles.R;
import app.antivirus.common.ui.CompatToast;
import app.antivirus.common.ui.SafeToast;
import app.antivirus.common.ui.ToastQueue;

import java.util.HashMap;

public final class ToastManager {

    /**
     * Application context taken from AppComponents, used to register and unregister the screen-off
     * receiver.
     */
    Context context;
    /**
     * Persistent toasts keyed by toastId; showImpl adds entries and ScreenOffReceiver clears them,
     * with both synchronizing on this map for the receiver setup.
     */
    HashMap<Integer, CompatToast> toastsById;
    /**
     * Non-null only while registered; ScreenOffReceiver sets it back to null after unregistering.
     */
    BroadcastReceiver screenOffReceiver;
    /**
     * Lazy creates the single instance on its first get(), which happens in showInternal.
     */
    private static Lazy<ToastManager> instanceHolder = new Lazy<ToastManager>() {
        protected final ToastManager compute() {
            return new ToastManager();
        }
    };
    /**
     * Bound to the main looper, so posted ShowToastTask runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastManager() {
        this.toastsById = new HashMap<Integer, CompatToast>();
        this.context = AppComponents.getInstance().context;
    }

    public static void show(String text) {
        showInternal(text, false);
    }

    public static void showNoContentHint(Context context) {
        String text = context.getResources().getString(R.string.feedback_no_content);
        showInternal(text, false);
    }

    /**
     * Unlike show and showNoContentHint, this uses the long duration.
     */
    public static void showResource(Context context, int resId) {
        String text = context.getResources().getString(resId);
        showInternal(text, true);
    }
    
    /**
     * Null or empty text returns before the instance is created. The params keep their defaults:
     * type 1, not persistent, yOffset -1. Duration 1 or 0 match Toast.LENGTH_LONG and
     * LENGTH_SHORT.
     */
    private static void showInternal(String text, boolean longDuration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ToastParams toastParams = new ToastParams(text);
        toastParams.hasCustomView = false;
        toastParams.duration = longDuration ? 1 : 0;

        ToastManager toastManager = instanceHolder.get();
        new StringBuilder(" handle show: ").
                append(toastParams.text);
        Logger.logVerbose();
        // On the main thread the toast shows inline; otherwise it shows later, when the handler
        // runs the task.
        if (ThreadUtils.isMainThread()) {
            toastManager.showImpl(toastParams);
        } else {
            toastManager.mainHandler.post(new ShowToastTask(toastManager,
                    toastParams
            ));
        }
    }

    /**
     * Expects the main thread. For example, two persistent calls with toastId 7 cancel the first
     * toast before showing the second, and leave only the second in toastsById.
     */
    void showImpl(ToastParams toastParams) {
        new StringBuilder("showImpl in service process: ").append(toastParams.text);
        Logger.logVerbose();
        // Only persistent params consult the map, so a non-persistent toast never cancels an
        // earlier one with the same id.
        if (toastParams.persistent && toastsById.containsKey(toastParams.toastId)) {
            CompatToast toast = toastsById.remove(toastParams.toastId);
            if (toast != null) {
                new StringBuilder("cancel toast ").append(toastParams.toastId);
                Logger.logVerbose();
                // With SafeToast, the wrapper is hidden and its record is removed from ToastQueue
                // under the records lock; otherwise the platform Toast is cancelled. A
                // NullPointerException on this path is swallowed, so the new toast is still built
                // and shown.
                if (CompatToast.useSafeToast()) {
                        try {
                            SafeToast tempToast = toast.safeToast;
                            tempToast.wrapper.hide();
                            ToastQueue queue = ToastQueue.getInstance();
                            SafeToast.ToastWrapper cb = tempToast.wrapper;
                            if (cb == null) {
                                new StringBuilder("Not cancelling notification. callback=").append(cb);
                            } else {
                                synchronized (queue.records) {
                                    int index = queue.indexOfCallback(cb);
                                    // A negative index means the queue no longer holds this
                                    // callback, so there is nothing to cancel.
                                    if (index >= 0) {
                                        queue.cancelAt(index);
                                    } else {
                                        new StringBuilder("Toast already cancelled. callback=").append(cb);
                                    }
                                } // end synchronized
                            }
                        } catch (NullPointerException ex) {
                            // ignore
                        }
                } else if (toast.toast != null) {
                    toast.toast.cancel();
                }
            }
        }

        CompatToast showToast = null;
        Context context = AppComponents.getInstance().context;
        // Type 1 uses makeText for plain text, or the logo-hint layout when hasCustomView is set.
        // Type 2 uses the blue-hint layout and puts the text into android.R.id.message. Any other
        // type throws IllegalArgumentException.
        if (toastParams.type == 1) {
            if (!toastParams.hasCustomView) {
                showToast = CompatToast.makeText(context, toastParams.text, toastParams.duration);
            } else {
                showToast = new CompatToast(context);

                View toastView = LayoutInflater.from(context).
                        inflate(org.cocos2dx.lib.R.layout.intl_toast_logo_hint, null);

                ((TextView) toastView.findViewById(org.cocos2dx.lib.R.id.toast_logo_text)).
                        setText(toastParams.text);

                showToast.setView(toastView);
                showToast.setDuration(toastParams.duration);
            }
        } else if (toastParams.type == 2) {
            showToast = new CompatToast(context);

            View toastView = LayoutInflater.from(context).
                    inflate(org.cocos2dx.lib.R.layout.intl_toast_blue_hint, null);

            showToast.setView(toastView);
            String text = toastParams.text;
            if (CompatToast.useSafeToast()) {
                // On the SafeToast path, a missing view or a missing android.R.id.message TextView
                // throws RuntimeException instead of showing an empty toast.
                final View safeView = showToast.safeToast.view;
                if (safeView == null) {
                    throw new RuntimeException("This Toast was not created with Toast.makeText()");
                }
                TextView tv = (TextView) safeView.findViewById(android.R.id.message);
                if (tv == null) {
                    throw new RuntimeException("This Toast was not created with Toast.makeText()");
                }
                tv.setText(text);
            } else {
                showToast.toast.setText(text);
            }
            showToast.setDuration(toastParams.duration);
        } else {
            throw new IllegalArgumentException("set incorrect toast type");
        }
        if (showToast != null) {
            // -1 means keep the default position; any other value applies gravity with x offset 0,
            // for example BOTTOM with yOffset 200 places it 200 px above the bottom.
            if (toastParams.yOffset != -1) {
                int gravity = toastParams.gravity;
                int yOffset = toastParams.yOffset;
                if (CompatToast.useSafeToast()) {
                    SafeToast safeToast = showToast.safeToast;
                    safeToast.wrapper.gravity = gravity;
                    safeToast.wrapper.xOffset = 0;
                    safeToast.wrapper.yOffset = yOffset;
                } else {
                    showToast.toast.setGravity(gravity, 0, yOffset);
                }
            }

            if (CompatToast.useSafeToast()) {
                showToast.safeToast.show();
            } else {
                // Exceptions from the platform show are caught so they do not reach the caller;
                // the SafeToast branch has no such catch.
                try {
                    showToast.toast.show();
                } catch (Exception e) {
                    new StringBuilder("show: ").append(e.getMessage());
                }
            }

            // The receiver is set up only while the map is empty and none is registered, with that
            // check made under the map lock.
            if (toastParams.persistent) {
                if (toastsById.size() <= 0) {
                    synchronized (toastsById) {
                        if (screenOffReceiver == null) {
                            screenOffReceiver = new ScreenOffReceiver(this);

                            IntentFilter filter = new IntentFilter(Intent
                                    .ACTION_SCREEN_OFF);
                            this.context.
                                    registerReceiver(screenOffReceiver, filter);
                        }
                    } // end synchronized
                }

                // put replaces any earlier entry for the same id; a toastId of 0 is accepted here,
                // because only the Parcel creator rejects it.
                toastsById.put(toastParams.toastId, showToast);
                new StringBuilder("put toast ").append(toastParams.toastId);
                Logger.logVerbose();
            }
        }
    }

}
