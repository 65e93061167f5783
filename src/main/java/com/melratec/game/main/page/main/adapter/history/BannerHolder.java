/*
 * Shows a swipeable carousel of game banners that loops without end and tints an arc view and a
 * listener with the color of the banner in view. The pager reports an almost endless page count
 * and each page shows the game at position modulo the list size. While a swipe is under way, the
 * current and neighbouring game colors are blended in HSV. startAutoScroll posts a task that sends
 * a message to scrollHandler, and the handler moves one page. That page change ends in the idle
 * state, which schedules the next step. Auto-scroll and paging pause while a pull-to-refresh runs
 * and resume when it is done.
 */
package com.melratec.game.main.page.main.adapter.history;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alterel.security.util.NetworkUtils;
import com.google.gson.JsonArray;
import com.melratec.game.GameLoadingActivity;
import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.HistoryUploader;
import com.melratec.game.main.event.GameHomepageReport;
import com.melratec.game.main.event.PackageBoxReport;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.page.main.EntrancePage;
import com.melratec.game.main.page.main.adapter.RefreshHeaderView;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.widget.BlockViewPager;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.widget.CarouselPageTransformer;
import com.melratec.game.widget.PercentArcView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state for one banner card; bind must supply a non-empty game list before the carousel
 * shows pages or scrolls on its own.
 */
public final class BannerHolder extends BaseCardViewHolder {

    /**
     * Receives every color applied to the arc view, both the blended colors during a swipe and the
     * exact color once a page settles.
     */
    public interface OnColorChangeListener{
         void onColorChanged(int color);
    }
    /**
     * Optional, and may stay null: every call site checks it first, so leaving it unset only skips
     * the notifications.
     */
    public OnColorChangeListener listener2;

    private Context context;
    private BlockViewPager viewPager;
    private BannerPagerAdapter pagerAdapter;
    private PercentArcView arcView;
    private View rootView;
    /**
     * Does not move the pager itself: it sends the page-advance message, so
     * removeCallbacksAndMessages(null) cancels both a pending task and a queued message.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public final void run() {
            Message message = scrollHandler.obtainMessage();
            message.what = 9527;
            scrollHandler.sendMessage(message);

        }
    };

    /**
     * List index, from 0 to itemCount - 1, of the page the user started from; onPageScrolled
     * compares it against the reported position to tell the swipe direction.
     */
    private int currentIndex;
    /**
     * Number of games from the last bind that carried a list; it is 0 before that, and
     * startAutoScroll needs at least 3.
     */
    private int itemCount =0;
    private List<GameBean> gameList = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * the holder.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 9527 && viewPager != null && pagerAdapter != null) {
                int position = viewPager.getCurrentItem();
                int nextItem = position + 1;
                BannerPagerAdapter poppingLayoutViewPagerAdapter = pagerAdapter;
                // Valid positions stop one below getCount; if advancing would reach
                // Integer.MAX_VALUE, the carousel jumps to page 0 without animation.
                if (nextItem < Integer.MAX_VALUE) {
                    viewPager.setCurrentItem(nextItem, true);
                } else {
                    viewPager.setCurrentItem(0, false);
                }
            }
        }
    };
    private EntrancePage entrance;

    /**
     * Needs entrance.adapter to be non-null, because the constructor registers the refresh
     * listener on it.
     */
    public BannerHolder(View itemView, EntrancePage entrance) {
        super(itemView);
        this.rootView = itemView;
        this.entrance = entrance;
        viewPager = (BlockViewPager) itemView.findViewById(R.id.hotgame_viewpager);
        arcView = (PercentArcView) itemView.findViewById(R.id.percent_arc_iv);
        rootView.getContext();
        viewPager.setPageTransformer(false, new CarouselPageTransformer());
        viewPager.setPageEnabled(true);
        ViewPager.OnPageChangeListener onPageChangeListener1 = new ViewPager.OnPageChangeListener(){



            @Override
            public final void onPageScrolled(final int n, final float n2, final int n3) {

                // An offset of exactly 0 means the pager rests on a page, so there is nothing to
                // blend.
                if (n2 != 0){
                    if (itemCount==0){
                        return;
                    }
                    int next,prev,diff;
                    // ViewPager reports the page to the left of the viewport. If that equals
                    // currentIndex, the user is moving toward the next game; otherwise toward the
                    // previous one. With 4 games and currentIndex 2, a left swipe reports n % 4 =
                    // 2 and blends toward 3, while a right swipe reports 1 and takes the else
                    // branch.
                    if (currentIndex == n % itemCount){
                        next = (currentIndex + 1) % itemCount;

                        float[] prevHSV = new float[3];
                        float[] nextHSV = new float[3];
                        Color.colorToHSV(colorAt(currentIndex),prevHSV);
                        Color.colorToHSV(colorAt(next),nextHSV);
                        float[] blendHSV = new float[3];
                        // Linear interpolation of hue, saturation and value by the offset; for
                        // example, hue 0 to 120 at offset 0.25 gives 30.
                        blendHSV[0] = prevHSV[0] + (nextHSV[0] - prevHSV[0])*n2;
                        blendHSV[1] = prevHSV[1] + (nextHSV[1] - prevHSV[1])*n2;
                        blendHSV[2] = prevHSV[2] + (nextHSV[2] - prevHSV[2])*n2;
                        int colorBlend = Color.HSVToColor(blendHSV);
                        // HSVToColor returns an opaque color, so a missing color (0 from colorAt)
                        // on both sides gives opaque black, and that blend is not applied.
                        if (colorBlend != Color.parseColor("#000000")){
                            arcView.setGradientColors(colorBlend, colorBlend);
                            if (listener2!=null){
                                listener2.onColorChanged(colorBlend);
                            }
                        }

                    }
                    else {
                          // Java's % keeps the sign, so currentIndex 0 gives -1 here, which wraps
                          // to the last game.
                          prev = (currentIndex - 1) % itemCount;
                        if (prev < 0){
                            prev = itemCount - 1;
                        }
                        float[] prevHSV = new float[3];
                        float[] nextHSV = new float[3];
                        Color.colorToHSV(colorAt(currentIndex),prevHSV);
                        Color.colorToHSV(colorAt(prev),nextHSV);
                        float[] blendHSV = new float[3];
                        // Here the offset is measured from the previous page, so an offset near 1
                        // means the view is still almost on currentIndex. Weighting by 1 - n2
                        // keeps the color near the current game's color.
                        blendHSV[0] = prevHSV[0] + (nextHSV[0] - prevHSV[0])*(1.0f - n2);
                        blendHSV[1] = prevHSV[1] + (nextHSV[1] - prevHSV[1])*(1.0f - n2);
                        blendHSV[2] = prevHSV[2] + (nextHSV[2] - prevHSV[2])*(1.0f - n2);
                        int colorBlend = Color.HSVToColor(blendHSV);
                        if (colorBlend != Color.parseColor("#000000")){
                            arcView.setGradientColors(colorBlend, colorBlend);
                            if (listener2!=null){
                                listener2.onColorChanged(colorBlend);
                            }
                        }
                    }

                }
            }

            @Override
            public final void onPageSelected(final int n) {
                // Folds the virtual position back into the list range.
                currentIndex=n%itemCount;
            }

            @Override
            public final void onPageScrollStateChanged(final int n) {
                // State 1 is dragging: it records the page the drag starts from for the blending
                // above and pauses auto-scroll. State 2 is settling and also keeps it paused.
                if (n == 1) {
                    currentIndex = viewPager.getCurrentItem()%itemCount;
                    stopAutoScroll();
                    return;
                }
                if (n == 2) {
                    stopAutoScroll();
                    return;
                }
                // Idle state: restarting here keeps the automatic cycle going after each step, and
                // updateColor snaps to the exact color that the last blend may only have come
                // close to.
                if (n == 0) {
                    startAutoScroll();
                    updateColor((viewPager.getCurrentItem()) % itemCount);
                }
            }
        };

        viewPager.addOnPageChangeListener(onPageChangeListener1);
        // During a pull-down refresh, the carousel neither auto-scrolls nor accepts swipes until
        // the refresh reports done.
        this.entrance.adapter.setRefreshStatusListener(new RefreshHeaderView.RefreshStatusListener() {
            @Override
            public final void onPullDownToRefresh() {
                stopAutoScroll();
                viewPager.setPageEnabled(false);
            }

            @Override
            public final void onRefreshDone() {
                startAutoScroll();
                viewPager.setPageEnabled(true);
            }
        });
    }

    @Override
    public final void bind(AdapterItem item) {
        this.context = rootView.getContext();
        viewPager.setPageEnabled(true);
        if (item.getValue() != null && item.getValue() instanceof ArrayList) {
            gameList = (List<GameBean>) item.getValue();
            itemCount = gameList.size();
        }
        if (itemCount <=0){
            return;
        }
        pagerAdapter = new BannerPagerAdapter(context);
        pagerAdapter.games = gameList;
        viewPager.setAdapter(this.pagerAdapter);
        // start in the middle of the virtual page range so the user can swipe both ways
        int remain = 1073741823 - 1073741823 % itemCount;
        viewPager.setCurrentItem(remain);
        // Because remain is a multiple of the list size, this is always 0, so the carousel opens
        // on the first game.
        currentIndex = remain % gameList.size();
        updateColor(currentIndex);
        startAutoScroll();
    }

    /**
     * Returns 0 for an index past the end, a null bean or an empty color string; Color.parseColor
     * throws IllegalArgumentException for a string it cannot parse.
     */
    private int colorAt(int n) {
        if (gameList == null || gameList.size() == 0 || n>=gameList.size()) {
            return 0;
        }
        GameBean bean = gameList.get(n);
        int color;
        if (bean == null || TextUtils.isEmpty(bean.getClr())) color = 0;
        else color = Color.parseColor(bean.getClr());
        return color;
    }

    /**
     * Unlike the swipe blend, this applies the color even when it is 0.
     */
    private void updateColor(int n) {
        int color = colorAt(n);
        arcView.setGradientColors(color,color);
        if (listener2 !=null){
            listener2.onColorChanged(color);
        }
    }

    public final void startAutoScroll() {

        // With fewer than 3 games the carousel never advances on its own.
        if (itemCount < 3) {
            return;
        }
        // Cancels first, so at most one delayed step is pending.
        stopAutoScroll();
        this.scrollHandler.postDelayed(this.autoScrollTask, 5000L);
    }

    public final void stopAutoScroll() {
        this.scrollHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Each page is a freshly inflated view showing games[position % size]; currentView only refers
     * to the most recently inflated page.
     */
    final class BannerPagerAdapter extends PagerAdapter {
        List<GameBean> games = new ArrayList<>();
        Context context;
        View currentView;

        public BannerPagerAdapter(Context context) {
            this.context = context;
        }



        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // With no games, no page view is created and null is returned.
            if (this.games.size() > 0) {
                // Inflated without a parent and then added to the container by hand, which is what
                // destroyItem later removes.
                this.currentView = LayoutInflater.from(this.context).inflate(R.layout.hotgame_pager_adapter_item, null);
                this.currentView.setFocusable(true);

                ImageView imageView = (ImageView) currentView.findViewById(R.id.iv_game_banner);
                Glide.with(context).load(this.games.get(position % this.games.size()).getGame_data().getImg_square()).into(imageView);
                container.addView(this.currentView);
                this.currentView.setClickable(true);
                this.currentView.setEnabled(true);
                this.currentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View view, MotionEvent motionEvent) {
                        // Action 0 (down) pauses auto-scroll. Actions 1 (up) and 2 (move) restart
                        // the 5-second wait. Returning false lets the click listener and the pager
                        // still receive the touch.
                        switch (motionEvent.getAction()) {
                            case 0:
                                scrollHandler.removeCallbacksAndMessages(null);
                                break;
                            case 1:
                            case 2:
                                scrollHandler.removeCallbacksAndMessages(null);
                                startAutoScroll();
                                break;
                        }
                        return false;
                    }
                });
                this.currentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {

                        // The two reports and the history upload run before the network check, so
                        // they happen even when the device is offline.
                        new PackageBoxReport(PackageBoxReport.opTwo, PackageBoxReport.sourceFiveAlt).report();
                        new GameHomepageReport((byte) 11, games.get(position % games.size()).getTitle(), String.valueOf(games.get(position % games.size()).getVersion())).report();
                        HistoryUploader.getInstance().uploadHistory(BannerPagerAdapter.this.games.get(position % BannerPagerAdapter.this.games.size()).getGameid(), "0", 0, new JsonArray());

                        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                            DialogUtils.showNetworkUnavailableTip(MainActivity.getInstance());
                            return;
                        }
                        // A game is opened through the loading screen only when both Cocos checks
                        // pass. Otherwise an H5 instant game opens as a web game, and every other
                        // game goes to startMatch.
                        if(games.get(position % games.size()).isCocosGame() && com.melratec.game.main.game.resmanager.GameResourceManager.isCocosGame(games.get(position % games.size()))) {
                            GameLoadingActivity.start(games.get(position % games.size()),context);
                        } else if(games.get(position % games.size()).isH5InstantGame()) {
                            GameLauncher.launchWebGame(games.get(position % games.size()));
                        } else {
                            GameLauncher.startMatch(BannerPagerAdapter.this.games.get(position % BannerPagerAdapter.this.games.size()), null, String.valueOf(BannerPagerAdapter.this.games.get(position % BannerPagerAdapter.this.games.size()).getGameid()), "");
                        }
                    }
                });
                return this.currentView;
            }
            return null;

        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final int getCount() {
            // An effectively endless count, so both swipe directions keep producing pages via the
            // modulo mapping.
            return Integer.MAX_VALUE;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
