package com.melratec.game.widget.recyclerpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Snaps a paged list to whole pages once attached to its RecyclerView. PagerMenu keeps one for its
 * layout manager; its own PageScrollHelper does the paging.
 */
public class PageSnapHelper extends PagerSnapHelper {
    final Context context;
    final RecyclerView.LayoutManager layoutManager;

    public PageSnapHelper(Context context, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
    }
}
