/*
 * Inflates a pager with a tab indicator and feeds it pages given as (view, integer) pairs through
 * EmojiPagerAdapter.pages, which the owner fills and then notifies. The adapter hands the stored
 * views to the pager unchanged. Its resolveIndex returns the integer paired with a page, which in
 * ChatInputMenu's use is the tab icon drawable. emojiClickListener is only held here; the owner
 * passes it on to the emoji grids it builds.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melratec.game.music.pianotiles.R;

import java.util.List;

public class ChatEmojiMenu extends FrameLayout {
    private ViewPager pager;
    public EmojiPagerAdapter emojiAdapter;
    public TabPageIndicator tabIndicator;

    public ChatEmojiMenu(Context context) {
        super(context);
        initViews();
    }

    public ChatEmojiMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View root = inflate(getContext(), R.layout.chat_emoji_pad, this);
        pager = (ViewPager) root.findViewById(R.id.outer_pager);
        tabIndicator = (TabPageIndicator) root.findViewById(R.id.outer_indicator);
        emojiAdapter = new EmojiPagerAdapter();
        pager.setAdapter(emojiAdapter);
        tabIndicator.setViewPager(pager);
    }

    public TabSelectedListener emojiClickListener;

    public void setEmojiClickListener(TabSelectedListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    public final class EmojiPagerAdapter extends PagerAdapter implements IntResolver {
        /**
         * Null until the owner sets it: getCount treats null as zero pages, while resolveIndex and
         * instantiateItem expect it to be set.
         */
        public List<Pair<View, Integer>> pages = null;

        @Override
        public int resolveIndex(int collectionIndex) {
            return pages.get(collectionIndex).second;
        }

        @Override
        public int getCount() {
            if (pages != null) {
                return pages.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // The stored view itself is added, so it can be in the pager only once at a time;
            // destroyItem removes it so it can be added again later.
            View view = pages.get(position).first;
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key object, so an identity check is
            // enough.
            return view == object;
        }
    }
}
