/*
 * Reports whether the calling thread is the main thread by comparing its looper with the main
 * looper; a thread with no looper gets false.
 */
package com.alterel.security.thread;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
   private static final Object lock = new Object();
   private static Handler mainHandler;
   private static boolean initialized;

   public static boolean isMainThread() {
      return Looper.myLooper() == Looper.getMainLooper();
   }
}
