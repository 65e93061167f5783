package com.melratec.game.main.page.main.adapter.download;

import com.liulishuo.filedownloader.e_2;

import java.lang.ref.WeakReference;

/**
 * The referent is held weakly, so this listener does not keep it from being collected.
 */
public final class WeakDownloadListener
  extends e_2
{
  final GameDownloadManager manager;
  final WeakReference reference;
  
  public WeakDownloadListener(GameDownloadManager paramGameDownloadManager, WeakReference paramWeakReference)
  {
    this.manager = paramGameDownloadManager;
    this.reference = paramWeakReference;
  }
  
  @Override
  public final void a()
  {
    if ((this.reference != null) && (this.reference.get() != null)) {
      return;
    }
  }
  
  @Override
  public final void b()
  {
    if ((this.reference != null) && (this.reference.get() != null)) {
      return;
    }
  }
}
