/*
 * Shows a paged list of instant games with a pull-up "load more" footer. onEnter creates a fresh
 * adapter, asks the presenter for page one and wires the footer listener; the presenter's
 * callbacks then fill adapter.games2, set maxPage and update the static hasMore flag. The
 * presenter field must already be set, which MoreGamesPresenter's constructor does, before onEnter
 * runs. onLeave cancels outstanding calls and resets paging.
 */
package com.melratec.game.main.page.moregames;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.google.gson.JsonArray;
import com.melratec.game.GameLoadingActivity;
import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.HistoryUploader;
import com.melratec.game.main.event.AloneGameMoreReport;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.main.adapter.GameListAdapter;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.utils.DialogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.antivirus.common.ui.RoundImageView;
import retrofit2.Call;

public class MoreGamesPage extends BasePage {

    /**
     * Recreated on every onEnter, so games from an earlier visit are not kept.
     */
    MoreGamesAdapter adapter;
    /**
     * Starts at 4 and is replaced by the page_num value from the initial response.
     */
    int maxPage = 4;

    /**
     * One-based number of the last page requested. onLeave resets it to 1 so the next entry pages
     * from the start.
     */
    int currentPage = 1;
    /**
     * Static, so it is shared by all instances; written by the presenter after each load-more
     * response and read by the footer listener.
     */
    static AtomicBoolean hasMore = new AtomicBoolean(true);
    /**
     * Assigned from MoreGamesPresenter's constructor, not by this class.
     */
    MoreGamesPresenter presenter;

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.titlebar_text)
    TextView mTitleText;
    @BindView(R.id.title_bar_img)
    ImageView mTitleBarImg;
    private LinearLayoutManager layoutManager;

    Activity activity;
    @BindView(R.id.more_games_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Cancelled in onLeave when set and not already cancelled.
     */
    private Call<ApiResponse<Object[]>> pendingCall;
    private Call<ApiResponse<Object[]>> initialCall;

    public MoreGamesPage(ViewGroup parent, Activity activity) {
        super(parent);
        this.activity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.more_page_layout;
    }

    @Override
    public void onLeave() {
        // Makes the next visit start paging again from page 1.
        currentPage = 1;
        if (initialCall != null && !initialCall.isCanceled()) {
            initialCall.cancel();
        }
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }
        super.onLeave();
    }

    @Override
    public void onEnter(Screen from) {
        super.onEnter(from);

        mTitleText.setText(R.string.game_main_instantgame);
        mTitleBarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.getInstance().goBack();
            }
        });

        adapter = new MoreGamesAdapter(activity);
        mRecyclerView.setAdapter(adapter);
        // Asynchronous: the list fills only when the presenter's callback replaces games2.
        presenter.loadInitialGames();


        layoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(layoutManager);
        // A 1dp divider in divider_color, resolved to a colour value before being passed on.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DisplayUtil.dpToPx(1.0F), activity.getResources().getColor(R.color.divider_color)));
        mRecyclerView.setHasFixedSize(true);

        mRefreshLayout.setRefreshFooter(new com.scwang.smartrefresh.layout.footer.ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        mRefreshLayout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
        mRefreshLayout.setEnableLoadMore(true);
        //底部加载状态文字
        final TextView view = (TextView) mRefreshLayout.getLayout().findViewById(1);
        mRefreshLayout.getLayout().findViewById(3);
        // Records whether the network was up when loading began, so onFooterFinish can show the
        // error text instead of the success text.
        final AtomicBoolean loadSucceeded = new AtomicBoolean(true);
        mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onFooterFinish(com.scwang.smartrefresh.layout.api.RefreshFooter component, boolean success) {
                super.onFooterFinish(component, success);
                if (!loadSucceeded.get()) {
                    view.setText(R.string.game_neterror);
                    return;
                }
                // With maxPage 4, load-mores take currentPage 2, 3, 4. The finish at 4 shows
                // success and bumps it to 5. The next pull loads nothing, and its finish fails 5 <
                // 5, so the end-of-list text appears.
                if (hasMore.get() && currentPage < maxPage + 1) {
                    view.setText(R.string.game_load_succeed);
                    if (currentPage == maxPage) {
                        ++currentPage;
                    }
                } else {
                    view.setText(R.string.game_main_bottom);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests only while below maxPage. finishLoadMore is called at once, before the
                // network reply, so the footer reflects hasMore from an earlier response.
                if (currentPage < maxPage) {
                    ++currentPage;
                    presenter.loadMoreGames(currentPage);
                }
                refreshlayout.finishLoadMore();
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
                // Loading and LoadReleased show the loading text and sample connectivity into
                // loadSucceeded; None and PullUpToLoad leave the text unchanged.
                switch (newState) {
                    case ReleaseToLoad:
                        view.setText("release");
                        break;
                    case Refreshing:
                        view.setText("refreshing");
                        break;
                    case None:
                        break;
                    case Loading:
                    case LoadReleased:
                        view.setText(R.string.game_loading);
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            loadSucceeded.set(true);
                        } else {
                            loadSucceeded.set(false);
                        }
                        break;
                    case PullUpToLoad:
                        break;
                }
            }
        });

        // Offline entry shows a tip dialog; otherwise a type-1 entry report is sent.
        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
            DialogUtils.showNetworkUnavailableTip(activity);
        } else {
            new AloneGameMoreReport((byte) 1, null).report();
        }
    }


    /**
     * Keeps its own list in games2, which getItemCount and binding use; the presenter replaces it
     * on the initial load and appends to it on load-more.
     */
    public static final class MoreGamesAdapter extends GameListAdapter {

        public ArrayList<GameBean> games2 = new ArrayList<>();

        public MoreGamesAdapter(Context context) {
            super(context, null);
        }

        /**
         * Every view type inflates the same row layout, so onBindViewHolder can cast to
         * MoreGameViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_game_recycler_item,
                    parent, false);
            MoreGameViewHolder holder = new MoreGameViewHolder(view);
            return holder;
        }

        public static final class MoreGameViewHolder extends com.melratec.game.main.page.main.adapter.GameViewHolder {

            private TextView nameText;//游戏名称
            private TextView countText;//游戏人数
            private RoundImageView iconView;//游戏图标
            private RelativeLayout itemLayout;
            private Button playButton;

            public MoreGameViewHolder(View view) {
                super(view);
                nameText = (TextView) itemView.findViewById(R.id.game_name);
                countText = (TextView) itemView.findViewById(R.id.player_count);
                iconView = (RoundImageView) itemView.findViewById(R.id.iv_icon);
                // Mode 1, type 2 and radius 12 configure the rounded icon.
                iconView.setMode(1);
                iconView.setType(2);
                iconView.setBorderRadius(12);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.all_game_layout);
                playButton = (Button) itemView.findViewById(R.id.play_game);
            }
        }

        @Override
        public int getItemCount() {
            return games2.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The base class binds first; the fields below then overwrite this row's own views.
            super.onBindViewHolder(holder, position);
            MoreGameViewHolder gameViewHolder = (MoreGameViewHolder) holder;
            gameViewHolder.nameText.setText(games2.get(position).getTitle());
            gameViewHolder.countText.setText(String.valueOf(games2.get(position).getOnline_count()));

            String url = games2.get(position).getAvatar();
            // Loads the avatar URL into the icon using the application context.
            com.bumptech.glide.Glide.with(MelraTecApplication.getInstance())
                    .load(url)
                    .into(gameViewHolder.iconView);

            // A row click reports event 2 with the game title and uploads a history entry, both
            // before the network check, then picks a launch path: Cocos loading screen, web game,
            // or match start.
            gameViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AloneGameMoreReport((byte) 2, games2.get(position).getTitle()).report();
                    HistoryUploader.getInstance().uploadHistory(games2.get(position).getGameid(), "0", 0, new JsonArray());
                    if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                        DialogUtils.showNetworkUnavailableTip(MainActivity.getInstance());
                    } else {
                        // The Cocos path needs both the bean's own flag and GameResourceManager's
                        // check; failing either falls through to the H5 or match paths.
                        if (games2.get(position).isCocosGame() && GameResourceManager.isCocosGame(games2.get(position))) {
                            GameLoadingActivity.start(games2.get(position), context);
                        } else if (games2.get(position).isH5InstantGame()) {
                            GameLauncher.launchWebGame(games2.get(position));
                        } else {
                            GameLauncher.startMatch(games2.get(position), null, String.valueOf(games2.get(position).getGameid()), "");
                        }
                    }
                }
            });

            // The play button repeats the row-click flow exactly.
            gameViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AloneGameMoreReport((byte) 2, games2.get(position).getTitle()).report();
                    HistoryUploader.getInstance().uploadHistory(games2.get(position).getGameid(), "0", 0, new JsonArray());

                    if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                        DialogUtils.showNetworkUnavailableTip(MainActivity.getInstance());
                    } else {
                        if (games2.get(position).isCocosGame() && GameResourceManager.isCocosGame(games2.get(position))) {
                            GameLoadingActivity.start(games2.get(position), context);
                        } else if (games2.get(position).isH5InstantGame()) {
                            GameLauncher.launchWebGame(games2.get(position));
                        } else {
                            GameLauncher.startMatch(games2.get(position), null, String.valueOf(games2.get(position).getGameid()), "");
                        }
                    }
                }
            });
        }
    }
}
