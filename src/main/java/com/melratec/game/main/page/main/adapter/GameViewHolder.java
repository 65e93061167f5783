/*
 * Base row holder for download display. downloadId ties it to a FileDownloader task, position is
 * set by bindDownloadState, and the display hooks do nothing unless overridden.
 */
package com.melratec.game.main.page.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GameViewHolder extends RecyclerView.ViewHolder {
  public int downloadId;
  int position;
  public GameViewHolder(View view) {
    super(view);
  }

  public void showColor(String color){}

  public void onProgress(long soFarBytes, long totalBytes){}

  public void onDownloadStart(){}

  public void showPending(){}

  public void showNotDownloaded(){}
}
