/*
 * Recognizes the wrong-state-class error raised during a MyTargetActivity launch message and marks
 * it as handled, reporting its text when there is any. isViewStateError does the text match, and
 * handle applies it to the crash and the current handler message.
 */
package com.melratec.game.crash.exception;

import android.os.Message;
import android.text.TextUtils;

import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.crash.reflect.MainHandlerHook;

/**
 * <p/>Handles the "Wrong state class" error thrown while MyTargetActivity restores its view state.
 */
public final class ViewStateCrashFilter extends BaseCrashFilter {
    /**
     * True only when the text contains both the wrong-state-class phrase and "MyTargetActivity";
     * null or empty text gives false.
     */
    public static boolean isViewStateError(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        if (message.contains("Wrong state class, expecting View State but received class")
                && message.contains("MyTargetActivity")) {
            return true;
        }
        return false;
    }

    public static boolean handle(Throwable ex, Message msg) {
        try {
            // A null message also qualifies; in that case nothing is reported, but true is still
            // returned for a launch message.
            if (ex.getMessage() == null || isViewStateError(ex.getMessage())) {
                if (msg != null && msg.what == MainHandlerHook.launchActivity) {
                    if (!TextUtils.isEmpty(ex.getMessage()))
                        MyCrashHandler.getInstance().reportException(ex, ex.getMessage());
                    return true;
                }
            }
        } catch (Throwable e) {
            // Any failure while checking is reported under a fixed tag, and the method then
            // returns false.
            MyCrashHandler.getInstance().reportException(ex, "ActivityManager$StartFailException");
        }
        return false;
    }
}
