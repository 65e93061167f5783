/*
 * Lists the games available for a battle room and sends the chosen game on to the battle-wait
 * screen. onCreate fills the RecyclerView from the home data's default tab when that tab holds an
 * ArrayList, else from an empty list, and spaces the rows 15 dp apart. The adapter reports
 * selection, clicks and finished downloads through itemListener, which shares the selected
 * position and game with onLeave. A click, or a successful download while the network is up,
 * navigates with BattleWaitParams built from the game, which starts room creation in mode 1.
 */
package com.melratec.game.main.room.choosegame;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.main.MainPagePresenter;
import com.melratec.game.main.page.main.adapter.BattleRoomAdapter;
import com.melratec.game.main.page.main.adapter.GameListAdapter;
import com.melratec.game.main.page.main.adapter.GameViewHolder;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.room.battlewait.BattleWaitPresenter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseGamePage extends BasePage {

    /**
     * In this class it is read only by the back button, which goes back only when it has been set.
     */
    public ChooseGamePresenter presenter;
    RecyclerView mRecyclerView;

    private GameListAdapter adapter;

    /**
     * -1 means no row is selected. No view holder sits at position -1, so the first selection has
     * no earlier row to reset.
     */
    private int selectedPosition = -1;
    private GameBean selectedGame;
    /**
     * Set in onDestroy so a download that finishes afterwards does not navigate.
     */
    private boolean destroyed = false;
    private Activity activity;

    ImageView mTitleBarImg;


    public ChooseGamePage(ViewGroup container, Activity activity) {
        super(container);
        this.activity = activity;
    }

    @Override
    public void onEnter(Screen node) {
        super.onEnter(node);
        // The click listener is set on every entry and replaces the one set before.
        mTitleBarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    Navigator.getInstance().goBack();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_choose_game;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<GameBean> list = new ArrayList<>();
        AdapterItem tab = HomeDataManager.getInstance().getDefaultTab();
        // The instanceof check guards the cast to a list, but the element type is not checked.
        if (tab != null && tab.getValue() != null && tab.getValue() instanceof ArrayList) {
            list = (List<GameBean>) tab.getValue();
        }
        adapter = new BattleRoomAdapter(this.activity, list, mRecyclerView);
        adapter.setItemListener(itemListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity.getApplicationContext()));
        //设置item之间的间隔
        int spacingInPixels = DisplayUtil.dpToPx(15.0F);
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration(spacingInPixels));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLeave() {
        super.onLeave();

        // Leaving clears the download flag of the selected game and puts its row, if still on
        // screen, back to the pending state.
        if (selectedGame != null) {
            selectedGame.setCurrentDownloading(false);
            selectedGame = null;
            GameViewHolder holder = (GameViewHolder) mRecyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                holder.showPending();
            }
        }
        selectedPosition= 0;
        // Pauses every FileDownloader task, not only the selected game's.
        FileDownloader.getImpl().pauseAll();
    }



    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private MainPagePresenter.GameItemListener itemListener = new MainPagePresenter.GameItemListener() {

        // The earlier row is reset and its game's flag cleared before the new position and game
        // are stored. If the RecyclerView is null, the new selection is still stored.
        @Override
        public void onGameSelected(RecyclerView parent, int position, GameBean item) {
            //取消上一个item的选中状态,恢复默认
            if (mRecyclerView != null) {
                GameViewHolder holder = (GameViewHolder) mRecyclerView.findViewHolderForAdapterPosition(selectedPosition);
                if (holder != null) {
                    holder.showPending();
                }
                if (selectedGame != null) {
                    selectedGame.setCurrentDownloading(false);
                }
            }
            selectedPosition = position;
            selectedGame = item;
        }

        @Override
        public void onDownloadFinished(boolean res, GameBean game, File apkFile) {
            // The network check comes first, so the dialog shows even for a failed download. After
            // it, a failed result or a destroyed page stops here.
            if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                DialogUtils.showNetworkUnavailableTip(activity);
                return;
            }

            if (!res) return;

            if (destroyed) return;
            BattleWaitPresenter.BattleWaitParams params = new BattleWaitPresenter.BattleWaitParams(game);
            Navigator.getInstance().goTo(params);
        }

        @Override
        public void onGameClick(GameBean item) {
            if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                DialogUtils.showNetworkUnavailableTip(activity);
                return;
            }

            BattleWaitPresenter.BattleWaitParams params = new BattleWaitPresenter.BattleWaitParams(item);
            Navigator.getInstance().goTo(params);

        }
    };


    /**
     * Gives each row a bottom gap except the last. With 4 items, positions 0 to 2 get the spacing
     * and position 3 gets 0.
     */
    public static final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            if (position == itemCount - 1) { // 列表中最后一项
                outRect.bottom = 0;
                return;
            } else {
                outRect.bottom = this.spacing; // 纵向间隔
            }
        }
    }


}
