/*
 * Starts game resource downloads through FileDownloader and routes their events back to list rows
 * and to subclasses. startDownload records the game, registers the task with GameDownloadManager,
 * lets the subclass bind the holder, pauses downloads and then starts the new task with
 * downloadListener attached. The listener matches each event to the row holder whose downloadId
 * still equals the task id, and to the game bean whose resource URL equals the task URL. On
 * completion it hands the bean to GameResourceManager, whose success and failure callbacks both
 * end in onDownloadResult, which subclasses implement.
 */
package com.melratec.game.main.page.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.c.debug.Logger;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.event.GameDownloadReport;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public abstract class BaseGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Within this class it is only written, by startDownload.
   */
  GameBean game;

  /**
   * Forwards download events to the view holder attached to each task.
   */
  public FileDownloadListener downloadListener = new FileDownloadSampleListener() {

    // Returns null when the task has no holder, or when the holder's downloadId no longer equals
    // task.getId(). Events for a holder rebound to another game are dropped.
    private GameViewHolder getViewHolder(BaseDownloadTask task) {
      // The tag is cast without a check, so any tag set on a task must be a GameViewHolder or
      // null.
      GameViewHolder gameViewHolder = (GameViewHolder) task.getTag();
      if (gameViewHolder == null) {
        return null;
      } else if (gameViewHolder.downloadId != task.getId()) {
        return null;
      }
      return gameViewHolder;

    }

    // Linear scan of all loaded games that returns the first whose resource URL equals url, or
    // null when url is null or nothing matches.
    private GameBean findGameByUrl(String url) {
      for (GameBean gameBean : GameDataLoader.getInstance().getAllGames()) {
        if (url != null && url.equals(gameBean.getResourceUrl())) {
          return gameBean;
        }
      }
      return null;
    }

    // Pending and progress events both push the byte counts to the matching holder, and events
    // with no matching holder are dropped.
    @Override
    protected final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.pending(task, soFarBytes, totalBytes);
      GameViewHolder holder = getViewHolder(task);
      if (holder == null) {
        return;
      }

      holder.onProgress(soFarBytes, totalBytes);
    }

    @Override
    protected final void blockComplete(BaseDownloadTask task) {
      super.blockComplete(task);
      GameViewHolder holder = getViewHolder(task);
      if (holder == null) {
        return;
      }

    }

    @Override
    protected final void connected(BaseDownloadTask task, String etag, boolean isContinue,
        int soFarBytes, int totalBytes) {
      super.connected(task, etag, isContinue, soFarBytes, totalBytes);
      GameViewHolder holder = getViewHolder(task);
      if (holder == null) {
        return;
      }
    }

    @Override
    protected final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.progress(task, soFarBytes, totalBytes);
      GameViewHolder holder = getViewHolder(task);
      if (holder == null) {
        return;
      }
      holder.onProgress(soFarBytes, totalBytes);
    }

    @Override
    protected final void error(BaseDownloadTask task, Throwable e) {
      super.error(task, e);
      // The failure is reported with the failing game's title and that bean's downloading flag is
      // cleared. The task then leaves the manager even when no bean matched.
      GameBean failed = findGameByUrl(task.getUrl());
      if (failed != null) {
        new GameDownloadReport(false, failed.getTitle(), "10003").report();
        failed.setCurrentDownloading(false);
      }
      GameDownloadManager.getInstance().removeTask(task.getId());
      GameViewHolder holder = getViewHolder(task);
      // Holders of these two kinds carry their own game reference, whose downloading flag is
      // cleared as well. Other holder kinds are left as they are.
      if (holder != null) {
        if (holder instanceof BattleRoomAdapter.GameItemViewHolder) {
          ((BattleRoomAdapter.GameItemViewHolder) holder).game.setCurrentDownloading(false);
        }
        if (holder instanceof PlayCardAdapter.PlayCardHolder) {
          GameBean bean = ((PlayCardAdapter.PlayCardHolder) holder).bean;
          if (bean != null) {
            bean.setCurrentDownloading(false);
          }
        }
      }

    }

    @Override
    protected final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
      super.paused(task, soFarBytes, totalBytes);
    }

    @Override
    protected final void completed(BaseDownloadTask task) {
      super.completed(task);

      // When the holder no longer matches, only the holder notification is skipped.
      GameViewHolder holder = getViewHolder(task);
      if (holder != null) {
        holder.onDownloadStart();
      }
      // The task is dropped from the manager whether or not a holder matched.
      GameDownloadManager.getInstance().removeTask(task.getId());

      // The bean is found by comparing its resource URL with task.getUrl(). Beans without a URL are
      // skipped, and the first match wins.
      GameBean bean = null;
      for (GameBean gameBean : GameDataLoader.getInstance().getAllGames()) {
        if (gameBean.getResourceUrl() == null) {
          continue;
        }

        if (gameBean.getResourceUrl().equals(task.getUrl())) {
          bean = gameBean;
          break;
        }
      }
      // With logging enabled a missing bean throws an Error. Otherwise subclasses get a failed
      // result with no bean and no file.
      if (bean == null) {
        if (Logger.isLoggable()) {
          throw new Error("Don't find GameBean by DownloaTask URL:" + task.getUrl());
        }
        onDownloadResult(false, null, null);
        return;
      }

      if (bean != null) {
        // The success callback passes the resulting File to onDownloadResult, and the failure
        // callback passes none.
        GameResourceManager.getInstance()
            .download(bean, new DownloadSuccessCallback(BaseGameAdapter.this, bean), new DownloadFailureCallback(BaseGameAdapter.this, bean));
      }
    }
  };

  /**
   * 开始下载
   */
  public final void startDownload(final GameBean bean, GameViewHolder holder) {
    // Records the last game started by this adapter.
    this.game = bean;
    // setCallbackProgressTimes(100) caps progress callbacks at about 100 per download, so
    // holder.onProgress runs at most that often during a transfer.
    BaseDownloadTask task =
        FileDownloader.getImpl().create(bean.getResourceUrl())
            .setPath(bean.getDownloadPath())
            .setCallbackProgressTimes(100)
            .setListener(downloadListener);

    // The task is registered and the holder bound before pauseAll and task.start() run.
    GameDownloadManager.getInstance().addTask(task);
    bindHolder(holder);
    GameDownloadManager.pauseAll();
    task.start();
  }

  /**
   * Receives success with the bean and file, failure with the bean and no file, or failure with
   * neither when no bean matched the task URL.
   */
  public abstract void onDownloadResult(boolean success, GameBean bean, File file);

  /**
   * Called by startDownload before the task starts, so the subclass can attach the holder first.
   */
  public abstract void bindHolder(GameViewHolder holder);

  /**
   * These defaults describe an empty list until a subclass overrides them.
   */
  @Override
  public int getItemCount() {
    return 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

  }
}
