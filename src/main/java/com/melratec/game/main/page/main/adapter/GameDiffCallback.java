/*
 * Compares an old and a new game list for DiffUtil. Rows match by game id and contents by equals,
 * and a changed online count is sent as a partial update instead of a full rebind.
 */
package com.melratec.game.main.page.main.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.util.List;

/**
 * 游戏状态更新时, recyclerview 的 diff
 */
public final class GameDiffCallback extends DiffUtil.Callback {
  protected List<GameBean> oldList;
  protected List<GameBean> newList;

  public GameDiffCallback(List<GameBean> oldList, List<GameBean> newList) {
    this.oldList = oldList;
    this.newList = newList;
  }

  /**
   * A null list counts as empty, so DiffUtil asks for no items from it.
   */
  @Override
  public final int getOldListSize() {
    if (oldList != null) {
      return oldList.size();
    }
    return 0;
  }

  @Override
  public final int getNewListSize() {
    if (newList != null) {
      return newList.size();
    }
    return 0;
  }

  @Override
  public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    GameBean oldBean = oldList.get(oldItemPosition);
    GameBean newBean = newList.get(newItemPosition);
    return oldBean.getGameid() == newBean.getGameid();
  }

  @Override
  public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    GameBean oldBean = oldList.get(oldItemPosition);
    GameBean newBean = newList.get(newItemPosition);
    // A null old bean always counts as changed.
    if (oldBean != null) {
      return oldBean.equals(newBean);
    }
    return false;
  }

  @Nullable
  @Override
  public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
    GameBean oldBean = oldList.get(oldItemPosition);
    GameBean newBean = newList.get(newItemPosition);

    // Only the online count goes into the payload. Old 10 and new 12 give a bundle with
    // payloads_online_num = 12. Equal counts leave the bundle empty and null is returned, so
    // RecyclerView rebinds the row in full.
    Bundle payload = new Bundle();
    if (oldBean.getOnline_count() != newBean.getOnline_count()) {
      payload.putInt("payloads_online_num", newBean.getOnline_count());
    }
    if (payload.size() == 0) {
      return null;
    }
    return payload;
  }
}
