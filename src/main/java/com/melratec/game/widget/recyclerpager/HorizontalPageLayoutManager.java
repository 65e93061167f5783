/*
 * Keeps one horizontal scroll offset. On every layout and every scroll it scraps all attached
 * children and adds back only those whose cell is on screen. Page width is the padded content
 * width. Each page divides that width into columns and the padded height into rows. Scroll range,
 * extent and offset are reported so that one page equals one screen.
 */
package com.melratec.game.widget.recyclerpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out in pages of rows x columns, page after page from left to right, and scrolls
 * horizontally. Item i sits on page i / onePageSize, in row (i % onePageSize) / columns and column
 * i % columns. Only the items in view are attached.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    public int rows;
    public int columns;
    /**
     * Computed once in the constructor; assigning rows or columns later leaves it unchanged.
     */
    public int onePageSize;
    /**
     * Pixels scrolled from the left edge of page 0, kept between 0 and maxOffset.
     */
    private int offsetX;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamping again here keeps the offset valid when the item count shrinks; if 3 pages drop
        // to 2, an offset on page 3 moves back to the start of page 2.
        offsetX = Math.max(0, Math.min(offsetX, maxOffset(state.getItemCount())));
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The scroll is clamped at both ends and only the distance actually moved is returned, so
        // RecyclerView sees the rest as unconsumed at the edges.
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset(state.getItemCount())));
        int consumed = target - offsetX;
        offsetX = target;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return pageCount(state.getItemCount()) * pageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        // Every pass rebuilds from scratch: all children go to scrap, and the visible ones are
        // taken back from the recycler below.
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        // Before the first measure the width is zero, so nothing is laid out; the onePageSize
        // check avoids a division by zero in i / onePageSize.
        if (width <= 0 || onePageSize <= 0) {
            return;
        }
        int itemWidth = width / columns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < itemCount; i++) {
            // For example, with 2 rows and 4 columns, item 13 sits on page 1, row 1, column 1.
            int page = i / onePageSize;
            int row = (i % onePageSize) / columns;
            int column = i % columns;
            int left = page * width + column * itemWidth - offsetX;
            // Items wholly left or right of the visible width are skipped, so during a scroll only
            // items from at most two adjacent pages are attached.
            if (left + itemWidth <= 0 || left >= width) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Children are measured exactly to the cell size, whatever their own layout params ask
            // for.
            child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, itemHeight), View.MeasureSpec.EXACTLY));
            int top = getPaddingTop() + row * itemHeight;
            layoutDecorated(child, getPaddingLeft() + left, top, getPaddingLeft() + left + itemWidth, top + itemHeight);
        }
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageCount(int itemCount) {
        // Rounds up, so 9 items at 8 per page make 2 pages; zero items make 0 pages.
        return onePageSize <= 0 ? 0 : (itemCount + onePageSize - 1) / onePageSize;
    }

    private int maxOffset(int itemCount) {
        // The last page starts at (pages - 1) page widths; with zero items the maximum is 0.
        return Math.max(0, (pageCount(itemCount) - 1) * pageWidth());
    }
}
