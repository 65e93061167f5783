/*
 * Paged grid menu: a RecyclerView laid out page by page by HorizontalPageLayoutManager and driven
 * by a PageScrollHelper for flings, scrolling and touch, with a PagerIndicator. The helper reports
 * page changes through onPageChange, which moves the indicator's current index. An adapter data
 * observer recomputes the page count on each full data change. The observer is registered in
 * setAdapter and on attach, and removed on detach. Call setPageSize before setAdapter so the first
 * page count uses the new capacity.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melratec.game.music.pianotiles.R;
import com.melratec.game.widget.recyclerpager.HorizontalPageLayoutManager;
import com.melratec.game.widget.recyclerpager.PageScrollHelper;
import com.melratec.game.widget.recyclerpager.PageSnapHelper;

public class PagerMenu extends FrameLayout implements PageScrollHelper.PageListener {
    /**
     * The defaults give 2 rows by 3 columns, which is six items per page. getPageCapacity reads
     * these fields, while the layout manager keeps its own copy, which setPageSize writes.
     */
    private int rowCount = 2;
    private int columnCount = 3;
    private HorizontalPageLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private PagerIndicator indicator;
    private PageScrollHelper pagerHelper = new PageScrollHelper();
    private RecyclerView recyclerView;
    private PageSnapHelper snapHelper;
    private OnPageChangeListener pageChangeListener;

    /**
     * Only onChanged is overridden, so notifyDataSetChanged updates the indicator, but item-range
     * notifications fall to the observer's default empty methods.
     */
    private RecyclerView.AdapterDataObserver scrollListener;

    public PagerMenu(Context context) {
        super(context);
        initView();
    }

    public PagerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PagerMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PagerMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pager_menu_layout, this);
        recyclerView = (RecyclerView) findViewById(R.id.select_pad);
        indicator = (PagerIndicator) findViewById(R.id.indicator);

        layoutManager = new HorizontalPageLayoutManager(rowCount, columnCount);
        layoutManager.setItemPrefetchEnabled(true);
        snapHelper = new PageSnapHelper(getContext(), layoutManager);

        // attach the paging helper to the recycler view
        if (recyclerView == null) {
            // The inflated layout must contain a RecyclerView with id select_pad.
            throw new IllegalArgumentException("recycleView must be not null");
        }
        pagerHelper.recyclerView = recyclerView;
        // Each setter replaces any earlier listener of its kind, so code that sets one of these
        // later cuts that part of the paging off.
        recyclerView.setOnFlingListener(pagerHelper.onFlingListener);
        recyclerView.setOnScrollListener(pagerHelper.onScrollListener);
        recyclerView.setOnTouchListener(pagerHelper.onTouchListener);
        pagerHelper.updateLayoutManager();
        pagerHelper.pageListener = this;

        // Caches two pages of item views, which is 12 with the default 2 by 3 grid. The number is
        // computed once here from the capacity at construction.
        recyclerView.setItemViewCacheSize(getPageCapacity() * 2);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        pagerHelper.updateLayoutManager();

        // scroll back to the first page
        if (pagerHelper.animator == null) {
            // With no animator yet, a zero-velocity fling is passed to the helper. The block below
            // runs only if an animator exists afterwards.
            pagerHelper.onFlingListener.onFling(0, 0);
        }
        if (pagerHelper.animator != null) {
            int startOffset;
            if (pagerHelper.orientation == PageScrollHelper.Orientation.VERTICAL) {
                startOffset = pagerHelper.offsetY;
            } else {
                startOffset = pagerHelper.offsetX;
            }
            int endOffset;
            if (pagerHelper.orientation == PageScrollHelper.Orientation.VERTICAL) {
                // The target is page 0 times the page size, which is always 0, so any animation
                // returns to the first page and none starts when the offset is already 0.
                endOffset = pagerHelper.recyclerView.getHeight() * 0;
            } else {
                endOffset = pagerHelper.recyclerView.getWidth() * 0;
            }
            if (startOffset != endOffset) {
                pagerHelper.animator.setIntValues(startOffset, endOffset);
                pagerHelper.animator.start();
            }
        }

        scrollListener = new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                updateIndicator();
            }
        };
    }

    public interface OnPageChangeListener {
    }

    @Override
    public final void onPageChange(int index) {
        if (pageChangeListener != null) {
            // page count computation; the results are not used
            if (pagerHelper.recyclerView != null
                    && pagerHelper.orientation != PageScrollHelper.Orientation.NONE) {
                if (pagerHelper.orientation == PageScrollHelper.Orientation.VERTICAL
                        && pagerHelper.recyclerView.computeVerticalScrollExtent() != 0) {
                    pagerHelper.recyclerView.computeVerticalScrollRange();
                    pagerHelper.recyclerView.computeVerticalScrollExtent();
                } else if (pagerHelper.recyclerView.computeHorizontalScrollExtent() != 0) {
                    new StringBuilder("rang=").append(pagerHelper.recyclerView.computeHorizontalScrollRange())
                            .append(" extent=").append(pagerHelper.recyclerView.computeHorizontalScrollExtent());
                    pagerHelper.recyclerView.computeHorizontalScrollRange();
                    pagerHelper.recyclerView.computeHorizontalScrollExtent();
                }
            }
            getPageCapacity();
        }
        // The indicator follows the index whether or not a page change listener is set.
        indicator.setCurrentIndex(index);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Removing the observer from the previous adapter lets that adapter drop its reference.
        // The exception for an observer that was not registered, such as after a detach, is
        // swallowed.
        if (this.adapter != null) {
            try {
                this.adapter.unregisterAdapterDataObserver(scrollListener);
            } catch (Exception e) {
            }
        }
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
        // The adapter must be non-null, because it is dereferenced here and in updateIndicator.
        this.adapter.registerAdapterDataObserver(scrollListener);
        updateIndicator();
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public final void setPageSize(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        layoutManager.rows = rowCount;
        layoutManager.columns = columnCount;
        // The page size is set directly on the layout manager, so 3 rows by 4 columns gives an
        // onePageSize of 12.
        layoutManager.onePageSize = layoutManager.rows * layoutManager.columns;
    }

    public int getPageCapacity() {
        return rowCount * columnCount;
    }

    private void updateIndicator() {
        int pageCapacity = getPageCapacity();
        // Ceiling division: 7 items at 6 per page give 6/6+1 = 2 pages, and 6 items give 5/6+1 =
        // 1. An empty adapter gives (-1)/6+1 = 0+1 = 1, because Java truncates toward zero. Rows
        // and columns must be positive, or this divides by zero.
        int pageCount = (adapter.getItemCount() - 1) / pageCapacity + 1;
        indicator.setPageCount(pageCount);
        // The indicator is shown only when there is more than one page.
        if (pageCount > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.adapter != null) {
            // Registering an observer that is already registered throws IllegalStateException,
            // which happens on the first attach after setAdapter.
            try {
                this.adapter.registerAdapterDataObserver(scrollListener);
            } catch (Exception e) {
            }
            updateIndicator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.adapter != null) {
            try {
                // Removing the observer keeps the adapter from updating a detached view, and the
                // exception for an observer that is not registered is ignored.
                this.adapter.unregisterAdapterDataObserver(scrollListener);
            } catch (Exception e) {
            }
        }
        super.onDetachedFromWindow();
    }
}
