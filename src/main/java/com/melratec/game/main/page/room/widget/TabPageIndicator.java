/*
 * Builds one icon tab per page of a ViewPager and keeps the selected tab in step with the current
 * page. setViewPager must come before notifyDataSetChanged, which reads the pager's adapter; it
 * adds a page-change listener and builds the tabs at once. Tabs are rebuilt only in
 * notifyDataSetChanged, so call it again whenever the adapter's page count changes.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icon tabs for a ViewPager, one per page. The icon of page i is the adapter's
 * IntResolver.resolveIndex(i); clicking a tab shows its page, and the tab of the shown page is
 * selected.
 */
public class TabPageIndicator extends HorizontalScrollView {
    private final DividerLinearLayout tabLayout;
    private ViewPager viewPager;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new DividerLinearLayout(context);
        // The row takes its content's width, so a row wider than this view scrolls sideways.
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        int tabSize = getResources().getDimensionPixelSize(com.melratec.game.music.pianotiles.R.dimen.chat_emoji_tab_width);
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener keeps its own tab's index.
            final int index = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setBackgroundResource(com.melratec.game.music.pianotiles.R.drawable.chat_emoji_tab_bg);
            // An adapter that is not an IntResolver gets tabs with a background but no icon.
            if (adapter instanceof IntResolver) {
                tab.setImageResource(((IntResolver) adapter).resolveIndex(i));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(tabSize, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Selection is applied again after the rebuild, because the new tab views start
        // unselected.
        selectTab(viewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * Selects only the tab at position; a position outside the tab range leaves every tab
     * unselected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }
}
