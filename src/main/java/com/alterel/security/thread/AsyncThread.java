/*
 * A HandlerThread subclass plus a set of named shared instances, each built by its Lazy holder's
 * compute without being started. A thread starts only when getHandler, post, execute or
 * postDelayed first needs it. ensureThreadStarted starts it and binds a Handler to its looper, and
 * every later task runs in posting order on that single thread. Only some holders have public
 * getters, and getBackgroundThread returns the same holder as getFileLogThread. postToMainDelayed
 * does not use any of these threads; it runs work on the main thread.
 */
package com.alterel.security.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alterel.security.util.Lazy;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncThread extends HandlerThread {
   private static Lazy<AsyncThread> tempAsyncThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("TempAsyncThread");
      }
   };
   private static Lazy<AsyncThread> cubeConfigThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("CubeConfigThread");
      }
   };
   private static Lazy<AsyncThread> pollingCheckThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("PollingCheckThread");
      }
   };
   private static Lazy<AsyncThread> appLockAccessibilityThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("AppLockAccessibilityAsync");
      }
   };
   private static Lazy<AsyncThread> appLockStatisticsThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("AppLockStatisticsAsync");
      }
   };
   private static Lazy<AsyncThread> appLockAdThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("AppLockAsyncAd");
      }
   };
   private static Lazy<AsyncThread> screenSaverAdThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("ScreenSaverAd");
      }
   };
   private static Lazy<AsyncThread> reportAsyncThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("ReportAsyncThread");
      }
   };
   private static Lazy<AsyncThread> callBlockAdThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("CallBlockAd");
      }
   };
   private static Lazy<AsyncThread> fileLogThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         // Priority 10 equals Process.THREAD_PRIORITY_BACKGROUND, lower than the default 0 given
         // by the one-argument constructor.
         return new AsyncThread("FileLog", 10);
      }
   };
   private static Lazy<AsyncThread> resultPageAdThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("ResultPageAd", 10);
      }
   };
   private static Lazy<AsyncThread> vpnSafeConnectThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("VpnSafeConnect");
      }
   };
   private static Lazy<AsyncThread> messageSecurityThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("MessageSecurity");
      }
   };
   private static Lazy<AsyncThread> notificationLogThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("NotificationLog");
      }
   };
   private static Lazy<AsyncThread> asyncReceiverThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("AsyncReceiver");
      }
   };
   private static Lazy<AsyncThread> baseInfocThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("BaseInfocAysnc");
      }
   };
   private static Lazy<AsyncThread> gamePlayingThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("Game_Playing_Thread");
      }
   };
   private static Lazy<AsyncThread> saveScreenThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("SAVESCREEN");
      }
   };
   private static Lazy<AsyncThread> evnInitThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         // On Android's scale a smaller number means a higher priority, so -1 ranks this thread
         // above the default 0.
         return new AsyncThread("EvnInit", -1);
      }
   };
   private static Lazy<AsyncThread> callRecordThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("CallRecord");
      }
   };
   private static Lazy<AsyncThread> mainPageThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("MainPage");
      }
   };
   private static Lazy<AsyncThread> shortcutThreadHolder = new Lazy() {
      @Override
      protected final Object compute() {
         return new AsyncThread("Shortcut");
      }
   };
   /**
    * Null until the first ensureThreadStarted, then reused for every later post.
    */
   private Handler handler;
   /**
    * Keeps start from being called twice, since a second Thread.start throws
    * IllegalThreadStateException.
    */
   private AtomicBoolean started = new AtomicBoolean(false);

   public AsyncThread() {
      super("CommonAsyncThread", 0);
   }

   public AsyncThread(String name) {
      super(name, 0);
   }

   public AsyncThread(String name, int priority) {
      super(name, priority);
   }

   public static AsyncThread getCubeConfigThread() {
      return cubeConfigThreadHolder.get();
   }

   public static AsyncThread getFileLogThread() {
      return fileLogThreadHolder.get();
   }

   public static AsyncThread getAsyncReceiverThread() {
      return asyncReceiverThreadHolder.get();
   }

   public static AsyncThread getBaseInfocThread() {
      return baseInfocThreadHolder.get();
   }

   public static AsyncThread getEvnInitThread() {
      return evnInitThreadHolder.get();
   }

   public static AsyncThread getMainPageThread() {
      return mainPageThreadHolder.get();
   }

   public static AsyncThread getShortcutThread() {
      return shortcutThreadHolder.get();
   }

   /**
    * Shares the FileLog thread, so its tasks queue behind file-log work.
    */
   public static AsyncThread getBackgroundThread() {
      return fileLogThreadHolder.get();
   }

   // Starts the thread on first use and binds a handler to its looper.
   private synchronized void ensureThreadStarted() {
      // Once the handler exists this returns at once, so the start and binding happen only on the
      // first call.
      if(this.handler == null) {
         try {
            if(!this.started.get()) {
               this.start();
               this.started.set(true);
            }
         } catch (Exception e) {
            StringBuilder message = new StringBuilder("ensureThreadLocked: ");
            message.append(e.getMessage());
         }

         // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
         // handler is bound to a ready looper.
         this.handler = new Handler(this.getLooper());
      }

   }

   /**
    * Synchronized on the instance, as ensureThreadStarted is, so concurrent first calls bind one
    * handler.
    */
   public final synchronized Handler getHandler() {
      this.ensureThreadStarted();
      return this.handler;
   }

   /**
    * The runnable runs on this thread after all tasks posted before it.
    */
   public final synchronized void post(Runnable runnable) {
      this.ensureThreadStarted();
      this.handler.post(runnable);
   }

   public final void execute(Runnable runnable) {
      // Same as post: runs on this single thread, not on a pool.
      post(runnable);
   }

   /**
    * Creates a new main-looper handler on each call and runs the runnable on the main thread 3000
    * ms later.
    */
   public static void postToMainDelayed(Runnable runnable) {
      (new Handler(Looper.getMainLooper())).postDelayed(runnable, 3000L);
   }

   public final synchronized void postDelayed(Runnable runnable) {
      this.ensureThreadStarted();
      // Always waits a fixed 500 ms before running on this thread.
      this.handler.postDelayed(runnable, 500L);
   }
}
