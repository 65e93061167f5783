/*
 * Drives the main game list: loadGames fills the adapter from home cards, or shows the error
 * layout when the result is null or came from cache. itemListener receives row callbacks. It
 * resets the previously selected row, routes clicks to a web launch, a direct match or the match
 * page, and starts the latest selected game when its download finishes. refreshGameStatus posts
 * delayed main-thread work that updates or inserts the history row, then fetches online counts for
 * the type 2 row. The adapter is not set by the constructor and must be assigned before loadGames
 * or refreshGameStatus runs, since both dereference it.
 */
package com.melratec.game.main.page.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alterel.security.util.NetworkUtils;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.event.PackageBoxReport;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.adapter.EntranceAdapter;
import com.melratec.game.main.page.main.adapter.GameViewHolder;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.bean.GameListItem;
import com.melratec.game.main.page.main.adapter.bean.LoadingItem;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.main.page.widget.ErrorLayout;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.utils.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MainPagePresenter {
    EntrancePage entrancePage;
    RecyclerView recyclerView;
    Activity activity;
    /**
     * Assigned from outside this class; every list update below writes to this adapter's items.
     */
    EntranceAdapter adapter;
    ErrorLayout errorLayout;
    // 点击游戏时，将点击的item信息保存
    GameBean clickedBean;
    /**
     * Together with clickedList, this locates the row to reset on the next selection; it is only
     * read while clickedList is non-null.
     */
    int clickedPosition;
    RecyclerView clickedList;
    /**
     * Bound to the main looper, so the delayed refresh mutates the adapter on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While true, onDownloadFinished launches nothing; nothing in this class sets it.
     */
    boolean paused = false;

    public MainPagePresenter(RecyclerView list, Activity activity, ErrorLayout errorLayout, EntrancePage entrancePage) {
        this.recyclerView = list;
        this.activity = activity;
        this.entrancePage = entrancePage;
        this.errorLayout = errorLayout;
    }

    /**
     * Builds the adapter list as the loaded cards, then history at index 1, then a trailing
     * LoadingItem. For example, cards [A, B] with a non-empty history H become [A, H, B, Loading].
     */
    void loadGames() {
        HomeDataManager.getInstance().loadHomeCards(new HomeDataManager.HomeCardsCallback() {
            @Override
            public void onItemsLoaded(List<AdapterItem> homeCards, boolean fromCache) {
                // A cached result is handled like a failure: the tip is shown and the list is
                // hidden.
                if (homeCards == null || fromCache) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.showTip();
                    recyclerView.setVisibility(View.GONE);
                    return;
                } else {
                    errorLayout.loadingView.stopLoading();
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter gets its own list, so later inserts such as the one in
                    // refreshGameStatus never touch the callback's list.
                    ArrayList<AdapterItem> copy = new ArrayList<>();
                    for (AdapterItem item : homeCards) {
                        copy.add(item);
                    }
                    AdapterItem history = HomeDataManager.getInstance().getHistory();
                    // The non-empty check keeps add(1, ...) in range; on an empty list index 1
                    // would throw, and with one card history is simply appended.
                    if (history != null && !history.isEmpty() && !copy.isEmpty()) {
                        copy.add(1, history);
                    }
                    copy.add(new LoadingItem());
                    adapter.items = copy;
                    adapter.notifyDataSetChanged();
                }
            }
        }, false);
    }


    GameItemListener itemListener = new GameItemListener() {
        @Override
        public void onGameSelected(RecyclerView recyclerView, int position, GameBean bean) {
            // 先恢复上次点击的
            if (clickedList != null) {
                // This returns null when the row is not laid out, so the holder reset is skipped
                // but the bean's downloading flag is still cleared.
                GameViewHolder holderLast = (GameViewHolder) clickedList.findViewHolderForAdapterPosition(clickedPosition);
                if (holderLast != null) {
                    holderLast.showPending();
                }
                if (clickedBean != null) {
                    clickedBean.setCurrentDownloading(false);
                }
            }

            // Recorded so the next selection can undo it and onDownloadFinished can compare game
            // ids against it.
            clickedList = recyclerView;
            clickedPosition = position;
            clickedBean = bean;
        }

        @Override
        public void onGameClick(GameBean bean) {
            // The play report is sent before the network check, so it goes out even when the
            // device is offline.
            new PackageBoxReport(PackageBoxReport.ACTION_PLAY, entrancePage.getSourceType()).report();
            if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                DialogUtils.showNetworkUnavailableTip(activity);
                return;
            }
            // History is recorded for every online click before routing; a game that is neither H5
            // nor cocos gets nothing further.
            HomeDataManager.getInstance().addHistory(bean);
            if (bean.isH5InstantGame()) {
                GameLauncher.launchWebGame(bean);
                return;
            } else if (bean.isCocosGame()) {
                // Single-player cocos games start directly; other cocos games go to the match
                // page once the user is logged in.
                if (bean.isCocosSingleGame()) {
                    GameLauncher.startMatch(bean, null, String.valueOf(bean.getGameid()), "");
                    return;
                } else if (!UserSession.getInstance().isLoggedIn()) {
                    DialogUtils.showTip(activity, activity.getString(R.string.melratec_log_failed));
                    return;
                }
                // The match page is reached through a navigation key wrapping the bean.
                MatchPresenter.CurrentGameHolder key = new MatchPresenter.CurrentGameHolder(bean);
                Navigator.getInstance().goTo(key);
                return;
            }
        }

        @Override
        public void onDownloadFinished(boolean success, GameBean bean, File file) {
            new PackageBoxReport(PackageBoxReport.ACTION_PLAY, entrancePage.getSourceType()).report();
            // A launch needs a successful download of an existing file, no pause, and a game id
            // equal to the latest selection, so a download that finishes after another game was
            // picked launches nothing.
            if (success && bean != null && file != null && file.exists()) {
                if (paused) return;
                if (bean.getGameid() != clickedBean.getGameid()) {
                    return;
                }
                // Routing matches onGameClick, except that no login check is made before the match
                // page.
                if (bean.isCocosGame()) {
                    if (bean.isCocosSingleGame()) {
                        GameLauncher.startMatch(bean, null, String.valueOf(bean.getGameid()), "");
                    } else {
                        MatchPresenter.CurrentGameHolder key = new MatchPresenter.CurrentGameHolder(bean);
                        Navigator.getInstance().goTo(key);
                    }
                } else if (bean.isH5InstantGame()) {
                    PlayGameInfoBean gameInfoBean = new PlayGameInfoBean();
                    gameInfoBean.setGamePath(file.getPath());
                    // H5 games are started through startMatch with empty id and extra strings.
                    GameLauncher.startMatch(bean, null, "", "");
                }
            }
        }
    };

    // 刷新历史游戏和在线人数
    public void refreshGameStatus() {
        // Runs two steps after 200 ms: refresh or insert the type 1 history row, then update
        // online counts on the first type 2 row.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                {
                    // When a type 1 row exists, its value is replaced with freshly loaded history
                    // games. Otherwise a non-empty history item is inserted at index 1.
                    int position = adapter.findPositionByType(1);
                    if (position >= 0) {
                        AdapterItem item = adapter.getItem(position);
                        // Only GameListItem rows are updated; any other item of type 1 is left as
                        // it is.
                        if (item != null && item instanceof GameListItem) {
                            item.setValue(HomeDataManager.getInstance().loadHistory(false).getGames());
                            adapter.notifyItemChanged(position);
                        }
                    } else {
                        AdapterItem item = HomeDataManager.getInstance().loadHistory(false);
                        if (item != null && !item.isEmpty()) {
                            // This keeps add(1, ...) in range. With 0 items nothing is inserted;
                            // with 3 items history becomes the second row and the rest shift down.
                            if (1 <= adapter.items.size()) {
                                adapter.items.add(1, item);
                                adapter.notifyItemRangeInserted(1, 1);
                            }
                        }
                    }
                }

                {
                    // 更新在线人数
                    EntranceAdapter adapter = MainPagePresenter.this.adapter;
                    AdapterItem singleItem = null;
                    // A linear scan that stops at the first row whose type is 2.
                    for (int i = 0; i < adapter.items.size(); ++i) {
                        if (adapter.items.get(i).getType() == 2) {
                            singleItem = adapter.items.get(i);
                            break;
                        }
                    }
                    if (singleItem != null) {
                        {
                            // Ids are collected only when the row's list starts with a GameBean;
                            // otherwise the fetch still runs, with an empty id list.
                            List<Integer> itemList = new ArrayList<>();
                            if (singleItem.current != null && singleItem.current instanceof List) {
                                if (((List) singleItem.current).size() > 0 && ((List) singleItem.current).get(0) instanceof GameBean) {
                                    for (Object obj : ((List) singleItem.current)) {
                                        itemList.add(((GameBean) obj).getGameid());
                                    }
                                }
                            }
                            // The result is treated as a Map from game id to an Integer online
                            // count.
                            final io.reactivex.functions.Consumer callback = new io.reactivex.functions.Consumer() {
                                @Override
                                public void accept(Object result) {
                                    {
                                        //更新在线人数
                                        Map onlineMaps = (Map) result;
                                        // The position is looked up again when the result arrives,
                                        // so it reflects the adapter's items at that moment rather
                                        // than at the scan above.
                                        int position = MainPagePresenter.this.adapter.findPositionByType(2);
                                        EntranceAdapter current = MainPagePresenter.this.adapter;
                                        AdapterItem item = current.getItem(position);
                                        if (item != null) {
                                            List<GameBean> list = (List<GameBean>) item.getValue();
                                            if (list != null) {
                                                List<GameBean> newList = new ArrayList<>();
                                                try {
                                                    // Beans with a count are cloned before being
                                                    // updated, so the original objects keep their old
                                                    // values. For example, [g10, g11] with {10: 5}
                                                    // becomes [a copy of g10 with count 5, g11].
                                                    for (GameBean bean : list) {
                                                        if (onlineMaps.containsKey(bean.getGameid())) {
                                                            bean = bean.clone();
                                                            bean.setOnline_count((Integer) onlineMaps.get(bean.getGameid()));
                                                        }
                                                        newList.add(bean);
                                                    }
                                                } catch (CloneNotSupportedException e) {
                                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                                }
                                                item.setValue(newList);
                                                current.notifyItemChanged(position);
                                            }
                                        }
                                    }
                                }
                            };
                            HomeDataManager.fetchOnlineNumbers(itemList).subscribe(callback);
                        }
                    }
                }
            }
        }, 200L);
    }

    /**
     * Implemented by itemListener above and passed to the game rows.
     */
    public interface GameItemListener {
        void onGameClick(GameBean bean);

        void onGameSelected(RecyclerView list, int position, GameBean bean);

        void onDownloadFinished(boolean success, GameBean bean, File file);
    }
}
