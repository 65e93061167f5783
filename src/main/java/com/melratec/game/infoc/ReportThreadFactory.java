/*
 * Supplies the send pool's threads, each named KInfocClient:reportThread and running its task
 * through PriorityRunnable at background priority.
 */
package com.melratec.game.infoc;

import java.util.concurrent.ThreadFactory;

final class ReportThreadFactory implements ThreadFactory {
  final KInfocClient mParent;

  ReportThreadFactory(KInfocClient parent) {
    mParent = parent;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    return new Thread(new PriorityRunnable(this, runnable), "KInfocClient:reportThread");
  }
}
