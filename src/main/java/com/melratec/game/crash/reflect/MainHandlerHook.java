/*
 * Keeps the process running through selected framework exceptions by replacing the callback of the
 * main thread's internal message handler. installHook reads the current ActivityThread's mH
 * handler by reflection and sets that handler's mCallback to a HookCallback wrapping the same
 * handler. Handler.dispatchMessage asks mCallback first, so each message then reaches
 * HookCallback, which forwards it to the original handleMessage inside try/catch. The message
 * codes it compares are read once, in the static initializer, from constants of the hidden handler
 * class. Exceptions that match none of the known cases are rethrown unchanged.
 */
package com.melratec.game.crash.reflect;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.crash.exception.BadTokenCrashFilter;
import com.melratec.game.crash.exception.NotAttachedCrashFilter;
import com.melratec.game.crash.exception.ReceiverCrashFilter;
import com.melratec.game.crash.exception.ServiceCrashFilter;
import com.melratec.game.crash.exception.ViewStateCrashFilter;
import com.melratec.game.crash.reflect.Reflector.ReflectionErrors.ReflectException;

import java.lang.reflect.Field;
import java.util.NoSuchElementException;

public final class MainHandlerHook {
    /**
     * Each code is the value read by reflection, or its fixed fallback when readStaticInt gives a
     * negative result.
     */
    public static final int createService;
    public static final int destroyActivity;
    public static final int enterAnimationComplete;
    public static final int gcWhenIdle;
    public static final int launchActivity;
    public static final int receiver;
    public static final int scheduleCrash;
    public static final int stopActivityHide;
    public static final int stopActivityShow;

    // Wraps the main thread handler and swallows known framework crashes.
    private static final class HookCallback implements Handler.Callback {
        /**
         * HookCallback calls this handler's handleMessage directly rather than dispatchMessage, so
         * mCallback is not entered a second time for the same message.
         */
        Handler originalHandler;

        @Override
        public final boolean handleMessage(Message message) {
            try {
                // Only String payloads are dispatched, and other payloads are dropped. A
                // throwable from dispatch is reported and swallowed only for a bad notification,
                // and rethrown otherwise.
                if (message.what == MainHandlerHook.scheduleCrash) {
                    if (message.obj != null && (message.obj instanceof String)) {
                        try {
                            this.originalHandler.handleMessage(message);
                        } catch (Throwable error) {
                            new ServiceCrashFilter();
                            if (message != null && message.obj != null) {
                                if (!((String) message.obj).contains("Bad notification posted from package")) {
                                    throw error;
                                }
                                MyCrashHandler.getInstance().reportException(error, "msg = " + message.toString());
                            }
                        }
                    }
                } else {
                    // Each catch below either swallows an exception that fits a known case or
                    // rethrows it. The RuntimeException catch must come last because Java rejects
                    // a subclass catch placed after its superclass.
                    try {
                        this.originalHandler.handleMessage(message);
                    } catch (IllegalArgumentException e) {
                        String errorMessage = e.getMessage();
                        // A null message is always rethrown. Example: what equals destroyActivity
                        // and the text contains "not attached to window manager"; the first test
                        // fails, the second sends control to the NotAttachedCrashFilter branch,
                        // and nothing is rethrown.
                        if (errorMessage == null || !errorMessage.contains("reportSizeConfigurations")) {
                            if (errorMessage == null || message.what != MainHandlerHook.destroyActivity || !errorMessage.contains("not attached to window manager")) {
                                if (errorMessage != null && message.what == MainHandlerHook.launchActivity && ViewStateCrashFilter.isViewStateError(errorMessage)) {
                                    new ViewStateCrashFilter();
                                    ViewStateCrashFilter.handle(e, message);
                                } else {
                                    throw e;
                                }
                            } else {
                                NotAttachedCrashFilter notAttachedCrashFilter = new NotAttachedCrashFilter();
                                Throwable cause = e;
                                // These conditions already hold in this branch, so the report task
                                // is always queued, and AsyncTask runs it off the main thread.
                                if (!TextUtils.isEmpty(cause.getMessage()) && message.what == MainHandlerHook.destroyActivity && cause.getMessage().contains("not attached to window manager")) {
                                    AsyncTask.execute(new NotAttachedCrashFilter.CrashReportTask(notAttachedCrashFilter, message, e));
                                }
                            }
                        } else {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } catch (NoSuchElementException e2) {
                        // The exception is swallowed only when some frame's class name equals
                        // com.library.task.TaskRunner; the loop stops at the first match.
                        StackTraceElement[] stackTrace = e2.getStackTrace();
                        boolean found = false;
                        int length = stackTrace.length;
                        int i = 0;
                        while (i < length) {
                            if (stackTrace[i].getClassName().equals("com.library.task.TaskRunner")) {
                                found = true;
                                break;
                            }
                            i++;
                        }
                        if (!found) {
                            throw e2;
                        }
                    } catch (WindowManager.BadTokenException e3) {
                        new BadTokenCrashFilter();
                        // A false result from handle means the case was not recognised, so the
                        // exception goes on to the caller.
                        if (!BadTokenCrashFilter.handle(e3, message)) {
                            throw e3;
                        }
                    } catch (RuntimeException e4) {
                        boolean handled;
                        new ReceiverCrashFilter();
                        // An empty or null message is rethrown. Otherwise the exception is
                        // reported and swallowed only for a receiver message whose text names the
                        // receiver instantiation failure checked here.
                        if (!TextUtils.isEmpty(e4.getMessage()) && message.what == MainHandlerHook.receiver && e4.getMessage().contains("Unable to instantiate receiver com.google.firebase.iid.FirebaseInstanceIdInternalReceiver")) {
                            MyCrashHandler.getInstance().reportException(e4, "FirebaseUpgradeCauseCrashParser " + message.toString());
                            handled = true;
                        } else {
                            handled = false;
                        }
                        if (!handled) {
                            throw e4;
                        }
                    }
                }
            } catch (NoSuchMethodError e5) {
                // This also catches a NoSuchMethodError rethrown by the inner schedule-crash
                // catch; it is reported under the tag H.handleMessage and not rethrown.
                MyCrashHandler.getInstance().reportException(e5, "H.handleMessage");
            }
            // Returning true marks the message as consumed, so dispatchMessage does not call the
            // original handleMessage a second time.
            return true;
        }

        HookCallback(Handler handler) {
            this.originalHandler = handler;
        }
    }

    static {
        // If the class cannot be loaded, handlerClass stays null, readStaticInt returns -1 for
        // every name, and every code takes its fallback.
        Class handlerClass;
        try {
            handlerClass = Class.forName("android.app.ActivityThread$H");
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            handlerClass = null;
        }
        int value = readStaticInt(handlerClass, "STOP_ACTIVITY_SHOW");
        if (value < 0) {
            value = 103;
        }
        stopActivityShow = value;
        int value2 = readStaticInt(handlerClass, "STOP_ACTIVITY_HIDE");
        if (value2 < 0) {
            value2 = 104;
        }
        stopActivityHide = value2;
        value = readStaticInt(handlerClass, "RECEIVER");
        if (value < 0) {
            value = 113;
        }
        receiver = value;
        value2 = readStaticInt(handlerClass, "CREATE_SERVICE");
        if (value2 < 0) {
            value2 = 114;
        }
        createService = value2;
        value = readStaticInt(handlerClass, "GC_WHEN_IDLE");
        if (value < 0) {
            value = 120;
        }
        gcWhenIdle = value;
        value2 = readStaticInt(handlerClass, "LAUNCH_ACTIVITY");
        if (value2 < 0) {
            value2 = 100;
        }
        launchActivity = value2;
        value = readStaticInt(handlerClass, "DESTROY_ACTIVITY");
        if (value < 0) {
            value = 109;
        }
        destroyActivity = value;
        value2 = readStaticInt(handlerClass, "SCHEDULE_CRASH");
        if (value2 < 0) {
            value2 = 134;
        }
        scheduleCrash = value2;
        value = readStaticInt(handlerClass, "ENTER_ANIMATION_COMPLETE");
        if (value < 0) {
            value = 149;
        }
        enterAnimationComplete = value;
    }

    /**
     * Returns the static field's value, or -1 when the class is null, the field is missing or
     * access fails. setAccessible lets non-public fields be read.
     */
    private static int readStaticInt(Class cls, String name) {
        if (cls == null) {
            return -1;
        }
        try {
            Field declaredField = cls.getDeclaredField(name);
            declaredField.setAccessible(true);
            return declaredField.getInt(null);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return -1;
    }

    /**
     * The order is required: the ActivityThread instance comes first, mH is read from it, and
     * mCallback is then set on that handler. Every failure is printed and swallowed, so when the
     * hook cannot be installed the handler keeps its normal behaviour.
     */
    public static void installHook() {
        try {
            Reflector.ClassWrapper forClass = Reflector.forClass("android.app.ActivityThread");
            // MethodInvoker always invokes with a null receiver, which works here because
            // currentActivityThread is static.
            Object invoke = forClass.getMethod("currentActivityThread", new Class[0]).invoke(new Object[0]);
            Reflector.FieldAccessor field = forClass.getField("mH");
            Class wrappedClass = Reflector.forClass("android.app.ActivityThread$H").getWrappedClass();
            // When field.field is null the type check is skipped, and readField then throws
            // NullPointerException, which ends in the Exception catch.
            if (!(field.field == null || wrappedClass.isAssignableFrom(field.field.getType()))) {
                Reflector.throwUnlessSuppressed(new ReflectException(new ClassCastException(field.field + " is not of type " + wrappedClass)));
            }
            Handler handler = (Handler) field.readField(invoke);
            // This replaces any callback already set, and HookCallback never calls a previous one.
            Field declaredField = Handler.class.getDeclaredField("mCallback");
            declaredField.setAccessible(true);
            declaredField.set(handler, new HookCallback(handler));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } catch (ReflectException e2) {
            ThrowableExtension.printStackTrace(e2);
        } catch (Error e3) {
            ThrowableExtension.printStackTrace(e3);
        }
    }
}
