/*
 * Receives the downloader service's connect and disconnect callbacks. It holds the download
 * manager strongly but reaches its other object only through a weak reference, so this listener
 * does not keep that object alive.
 */
package com.melratec.game.main.page.main.adapter.download;

import com.liulishuo.filedownloader.FileDownloadConnectListener;

import java.lang.ref.WeakReference;

public final class WeakDownloadListener
  extends FileDownloadConnectListener
{
  final GameDownloadManager manager;
  final WeakReference reference;
  
  public WeakDownloadListener(GameDownloadManager paramGameDownloadManager, WeakReference paramWeakReference)
  {
    this.manager = paramGameDownloadManager;
    this.reference = paramWeakReference;
  }
  
  @Override
  public final void connected()
  {
    if ((this.reference != null) && (this.reference.get() != null)) {
      return;
    }
  }
  
  @Override
  public final void disconnected()
  {
    if ((this.reference != null) && (this.reference.get() != null)) {
      return;
    }
  }
}
