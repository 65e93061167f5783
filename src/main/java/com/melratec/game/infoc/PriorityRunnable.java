/*
 * Wraps each pool task so that its thread drops to Android's background priority before the task
 * runs.
 */
package com.melratec.game.infoc;

final class PriorityRunnable implements Runnable {
  final ReportThreadFactory mParent;
  final Runnable mRunnable;

  PriorityRunnable(ReportThreadFactory Parent, Runnable runnable) {
    mParent = Parent;
    mRunnable = runnable;
  }

  @Override
  public void run() {
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    mRunnable.run();
  }
}
