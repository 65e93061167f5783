/*
 * Holds the game list for a RecyclerView and keeps each row's download display in step with
 * GameDownloadManager. A new list arrives either with a full refresh or with a precomputed
 * DiffUtil result that is replayed through AdapterListUpdateCallback. bindDownloadState links a
 * holder to its game's download id so the inherited download listener can reach it. It then picks
 * progress, pending or not-downloaded display from the manager's status and from the files on
 * disk. Finished downloads go to the item listener, and the last bound holder is reset to pending.
 */
package com.melratec.game.main.page.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melratec.game.main.page.main.MainPagePresenter;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示游戏列表的 Adapter
 */
public class GameListAdapter extends BaseGameAdapter {
  protected final Context context;
  protected MainPagePresenter.GameItemListener itemListener;
  /**
   * The last holder passed to bindDownloadState. onDownloadResult resets only this one.
   */
  protected GameViewHolder holder;
  protected List<GameBean> games = new ArrayList<>();

  public GameListAdapter(Context context, List<GameBean> gameList) {
    this.context = context;
    // A null gameList keeps the empty list, so getItemCount returns 0.
    if (gameList != null) {
      this.games = gameList;
    }
  }

  /**
   * Replaces the games and reloads every item with notifyDataSetChanged.
   *
   * @param gameList game
   */
  public final void setGames(List<GameBean> gameList) {
    updateGames(gameList, false, null);
  }

  /**
   * With applyDiff true, diffRes must be non-null and computed from the current games to gameList.
   * The list is swapped before dispatch because AdapterListUpdateCallback reads getItemCount,
   * which must already reflect the new list.
   */
  public final void updateGames(List<GameBean> gameList, boolean applyDiff,
                                @Nullable DiffUtil.DiffResult diffRes) {
    if (gameList == null) {
      return;
    }
    if (applyDiff) {
      this.games = gameList;
      // replay the precomputed diff onto this adapter
      diffRes.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
      return;
    }
    this.games = gameList;
    notifyDataSetChanged();
  }

  public final void setItemListener(MainPagePresenter.GameItemListener itemListener) {
    this.itemListener = itemListener;
  }

  @Override
  public void bindHolder(GameViewHolder holder) {

  }

  public final void bindDownloadState(@NonNull GameBean bean, GameViewHolder holder, int pos) {
    this.holder = holder;
    // Setting downloadId lets the listener's getViewHolder accept this game's task events for this
    // holder.
    holder.downloadId = bean.getDownloadId();
    holder.position = pos;
    GameDownloadManager.getInstance().updateViewHolder(holder.downloadId, holder);
    if (bean.isDownloadingShow()) {
      holder.showColor(bean.getClr());
    } else {
      holder.showPending();
    }

    // When the manager is not running, the holder keeps the color or pending state set above.
    if (!GameDownloadManager.isRunning()) {
      return;
    }

    final int status = GameDownloadManager.generateId(bean.getDownloadId(), bean.getDownloadPath());
    // Statuses 1, 6 and 2 show progress from the manager's byte counts for this download id.
    if (status == 1
        || status == 6
        || status == 2) {

      long soFarBytes = GameDownloadManager.getSoFarBytes(bean.getDownloadId());
      long totalBytes = GameDownloadManager.getTotalBytes(bean.getDownloadId());

      holder.onProgress(soFarBytes, totalBytes);
    } else {
      // When neither the download path nor its temp path exists, the game shows as not
      // downloaded. This is checked before the pending status.
      if (!new File(bean.getDownloadPath()).exists()
          && !new File(com.liulishuo.filedownloader.util.FileDownloadUtils.getTempPath(bean.getDownloadPath())).exists()) {
        holder.showNotDownloaded();
      } else if (GameDownloadManager.isInvalidId(status)) {
        holder.showPending();
      } else if (status == 3) {
        long soFarBytes = GameDownloadManager.getSoFarBytes(bean.getDownloadId());
        long totalBytes = GameDownloadManager.getTotalBytes(bean.getDownloadId());
        holder.onProgress(soFarBytes, totalBytes);
      } else {
        GameDownloadManager.getSoFarBytes(bean.getDownloadId());
        GameDownloadManager.getTotalBytes(bean.getDownloadId());
        holder.showNotDownloaded();
      }
    }
  }

  /**
   * A position past the end gives null instead of an exception.
   */
  public final GameBean getGame(int pos) {
    if (pos >= games.size()) {
      return null;
    }
    return games.get(pos);
  }

  /**
   * Matches by reference rather than by equals, so an equal but distinct bean gives -1.
   */
  public final int indexOf(@Nullable GameBean gameBean) {
    if (gameBean == null) {
      return -1;
    }
    for (int i = 0; i < games.size(); i++) {
      if (games.get(i) == gameBean) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @Override
  public int getItemCount() {
    return games.size();
  }

  @Override
  public void onDownloadResult(boolean success, GameBean bean, File file) {
    // The listener, when set, gets the result first. The pending reset then applies to the last
    // bound holder, which need not be the row of bean.
    if (itemListener != null) {
      itemListener.onDownloadFinished(success, bean, file);
    }
    if (holder != null) {
      holder.showPending();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

  }

  @Override
  public final long getItemId(int position) {
    // The id is the position itself, so it changes whenever a row moves.
    return position;
  }
}
