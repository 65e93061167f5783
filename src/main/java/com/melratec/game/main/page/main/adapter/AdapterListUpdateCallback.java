package com.melratec.game.main.page.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;

/**
 * A ListUpdateCallback that dispatches update events to the given adapter.
 */
public final class AdapterListUpdateCallback implements ListUpdateCallback {
  private final RecyclerView.Adapter adapter;

  /**
   * Creates an AdapterListUpdateCallback that will dispatch update events to the given adapter.
   *
   * @param adapter The Adapter to send updates to.
   */
  public AdapterListUpdateCallback(@NonNull RecyclerView.Adapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onInserted(int position, int count) {
    // The changed range runs from position to the adapter's current item count, so the adapter
    // must already hold the new list when this is called.
    adapter.notifyItemRangeInserted(position, count);
    // also mark every item from position to the end of the list as changed
    adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position, null);
  }

  @Override
  public final void onRemoved(int position, int count) {
    adapter.notifyItemRangeRemoved(position, count);
    // also mark every item from position to the end of the list as changed
    adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position, null);
  }

  @Override
  public final void onMoved(int fromPosition, int toPosition) {
    // No move is reported. Every position between the two ends, both included, is marked changed
    // instead: moving 5 to 2 gives notifyItemRangeChanged(2, 4).
    int min = Math.min(fromPosition, toPosition);
    int max = Math.max(fromPosition, toPosition);
    int count = max - min + 1;
    adapter.notifyItemRangeChanged(min, count);
  }

  @Override
  public final void onChanged(int position, int count, Object payload) {
    adapter.notifyItemRangeChanged(position, count, payload);
  }
}
