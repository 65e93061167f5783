/*
 * Drives a two-column game grid whose rows are either one full-width header, for any GameBean with
 * gameid 0, or one card per game. Cards are sized from the screen width at bind time, tinted with
 * the game's clr color, and open a game on click. Offline clicks show a tip, Cocos games start a
 * download through the base GameListAdapter, and other games go to itemListener. The card holder's
 * download callbacks, onDownloadStart and onProgress, hide the colored overlay and slide a Lottie
 * marker across it by the fraction downloaded. Online-count changes arrive as Bundle payloads and
 * update only the player count text.
 */
package com.melratec.game.main.page.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.HistoryUploader;
import com.melratec.game.main.event.GameHomepageReport;
import com.melratec.game.main.event.PackageBoxReport;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.melratec.game.main.page.moregames.MoreGamesPresenter;
import com.melratec.game.main.page.widget.TextSwitchView;
import com.melratec.game.main.room.friendmatch.FriendMatchPageDelegate;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.utils.UserSession;

import java.util.List;

import app.antivirus.common.ui.RoundImageView;

public final class BattleRoomAdapter extends GameListAdapter {

    RecyclerView recyclerView;
    /**
     * Read once when the adapter is built, so a later change in screen width does not resize cards
     * until a new adapter is made.
     */
    int screenWidth = DisplayUtil.getScreenWidth();
    int horizontalPadding = 16;
    /*View间距为11dp*/
    int itemSpacing = 11;
    int columnCount = 2;
    /**
     * Banner height as a fraction of its width: a 475 px wide banner gets (int)(475 * 0.83) = 394
     * px.
     */
    float aspectRatio = 0.83f;
    /**
     * Distance in pixels over which onProgress slides the Lottie marker, 120 dp converted once. It
     * is separate from the per-cell width computed as a local of the same name in
     * onBindViewHolder.
     */
    int progressWidth = DisplayUtil.dpToPx(120.0f);

    /**
     * recyclerView is only passed on to itemListener.onGameSelected when a card is clicked.
     */
    public BattleRoomAdapter(Context context, List<GameBean> games, RecyclerView recyclerView) {
        super(context, games);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView;
        // viewType comes from getItemViewType: 1 builds the header row and 2 a game card. Any
        // other value returns null.
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.battle_room_layout, parent, false);
            return new BattleRoomViewHolder(itemView, this);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list_item, parent, false);
            return new GameItemViewHolder(itemView, this);
        }

        return null;
    }

    @Override
    public void bindHolder(GameViewHolder holder) {
        GameDownloadManager.getInstance().updateViewHolder(holder.downloadId, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof GameItemViewHolder) {

            // A partial update: when the first payload is a Bundle, only the online count is
            // refreshed and the rest of the card stays as last bound.
            if (!payloads.isEmpty() && payloads.get(0) instanceof Bundle) {
                GameItemViewHolder gameItemViewHolder = ((GameItemViewHolder) holder);
                Bundle bundle = (Bundle) payloads.get(0);
                if (bundle != null) {
                    if (bundle.containsKey("payloads_online_num")) {
                        int onlineNum = bundle.getInt("payloads_online_num");
                        // The text on screen now becomes the starting text, so the switch runs
                        // from the old count to the new one with the in and out animations loaded
                        // just before.
                        CharSequence nextText = ((TextView) gameItemViewHolder.playersView.getCurrentView()).getText();
                        TextSwitchView playersView = gameItemViewHolder.playersView;
                        playersView.setInAnimation(AnimationUtils.loadAnimation(playersView.context, R.anim.in_animation));
                        playersView.setOutAnimation(AnimationUtils.loadAnimation(playersView.context, R.anim.out_animation));
                        playersView.setCurrentText(String.valueOf(nextText));
                        playersView.setText(String.valueOf(onlineNum));
                    }
                }
                // Returning here skips the full bind, which would reload the image and reset the
                // click listener for a change that only touches the count.
                return;
            }
            // Empty payloads, or a first payload that is not a Bundle, fall back to the base class
            // bind. The header holder reaches neither branch, since its listeners are set in its
            // constructor.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The base class bind runs first for every holder; the card-specific binding below then
        // applies only to game cards.
        super.onBindViewHolder(holder, position);

        if (holder instanceof GameItemViewHolder) {
            final GameBean game = getGame(position);
            // When getGame gives null for this position, the card is left as it was.
            if (game == null) {
                return;
            }

            final GameItemViewHolder gameHolder = (GameItemViewHolder) holder;
            gameHolder.game = game;
            ViewGroup.LayoutParams layoutParams = gameHolder.cardView.findViewById(R.id.iv_game_banner).getLayoutParams();
            // Cell width is the screen width minus 16 dp padding on both sides and one 11 dp gap,
            // split across two columns. For example, if the 43 dp come to 129 px on a 1080 px
            // screen, each cell is (1080 - 129) / 2 = 475 px. Integer division drops any
            // remainder.
            final int progressWidth = (screenWidth - DisplayUtil.dpToPx(horizontalPadding * 2 + (columnCount - 1) * itemSpacing)) / columnCount;
            layoutParams.width = progressWidth;
            layoutParams.height = (int) (progressWidth * aspectRatio);

            final ViewGroup.LayoutParams layoutParams1 = gameHolder.cardView.findViewById(R.id.progress_container).getLayoutParams();
            // The download overlay is made as wide as the banner so it covers it exactly.
            layoutParams1.width = progressWidth;

            Drawable background = gameHolder.textContainer.getBackground();
            // When clr is null, both backgrounds go back to the layout's default color.
            if (gameHolder.game.getClr() != null) {
                // The holder constructor mutated both background drawables, so setColor tints only
                // this card and not other views built from the same resource.
                int color = Color.parseColor(gameHolder.game.getClr());
                ((GradientDrawable) background).setColor(color);
                ((GradientDrawable) gameHolder.progressContainer.getBackground()).setColor(color);
            } else {
                // A recycled holder may still carry another game's tint. A fresh drawable from the
                // state saved before mutation brings back the layout's color.
                gameHolder.textContainer.setBackgroundDrawable(gameHolder.textBackgroundState.newDrawable().mutate());
                gameHolder.progressContainer.setBackgroundDrawable(gameHolder.progressBackgroundState.newDrawable().mutate());
            }
            // The card's height is known only after layout, so it is read in a posted task and
            // copied to the overlay, letting the overlay cover the whole card.
            gameHolder.cardView.post(new Runnable() {
                @Override
                public void run() {
                    layoutParams1.height = gameHolder.cardView.getHeight();
                }
            });

            gameHolder.titleView.setText(game.getTitle());
            gameHolder.playersView.setText(String.valueOf(game.getOnline_count()));
            // Glide ties the request to context and loads the game's square image into the banner.
            com.bumptech.glide.Glide.with(context).load(game.getGame_data().getImg_square()).into(gameHolder.bannerView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline clicks end here with a tip. context must be an Activity for this
                    // cast to succeed.
                    boolean isOnline = NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance());
                    if (!isOnline) {
                        DialogUtils.showNetworkUnavailableTip((Activity) context);
                        return;
                    }

                    // While a download for this game is showing and its overlay is visible,
                    // further clicks are ignored so the download is not started again.
                    if (game.isDownloadingShow()) {
                        if (((GameItemViewHolder) holder).progressContainer.getVisibility() == View.VISIBLE) {
                            return;
                        }
                    }

                    // itemListener hears of every accepted click before the game is either
                    // downloaded or opened.
                    if (itemListener != null) {
                        itemListener.onGameSelected(recyclerView, position, game);
                    }

                    // Cocos games first download their resources. The overlay is shown in the
                    // game's color and the game is marked as downloading, a flag onDownloadStart
                    // clears. Other games go straight to itemListener.onGameClick. Both paths then
                    // send the click report and upload a history entry.
                    if (GameResourceManager.isCocosGame(game)) {
                        startDownload(game, (GameViewHolder) holder);
                        ((GameItemViewHolder) holder).showColor(game.getClr());
                        game.setCurrentDownloading(true);
                    } else if (null != itemListener) {
                        itemListener.onGameClick(game);
                    }
                    // 游戏中心>>点击游戏
                    new GameHomepageReport((byte) 2, game.getTitle(), String.valueOf(game.getVersion())).report();

                    // 更新历史记录
                    HistoryUploader.getInstance().uploadHistory(game.getGameid(), "0", 0, new com.google.gson.JsonArray());
                }
            });

            bindDownloadState(game, (GameViewHolder) holder, position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof GameItemViewHolder) {
            GameItemViewHolder gameItemViewHolder = (GameItemViewHolder) holder;
            // A looping animation would keep running on a holder reused for another game, so it is
            // cancelled when the view is recycled.
            if (gameItemViewHolder.progressAnimation.isAnimating()) {
                gameItemViewHolder.progressAnimation.cancelAnimation();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Header entries are counted too, since they are entries of games with gameid 0.
        return games.size();
    }

    /**
     * Full-width header row with two entries, friend match and all games. Its click listeners are
     * set once here, since the row binds no per-position data.
     */
    final class BattleRoomViewHolder extends RecyclerView.ViewHolder {
        BattleRoomAdapter adapter;
        RelativeLayout battleRoomItem;
        RelativeLayout allGameItem;

        public BattleRoomViewHolder(View itemView, BattleRoomAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            battleRoomItem = (RelativeLayout) itemView.findViewById(R.id.battle_room_item);
            allGameItem = (RelativeLayout) itemView.findViewById(R.id.all_game_item);

            battleRoomItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 游戏中心>>点击朋友赛
                    new PackageBoxReport(PackageBoxReport.opFive, PackageBoxReport.sourceFiveAlt).report();
                    // 游戏中心>>点击朋友赛 4
                    new GameHomepageReport((byte) 4).report();
                    // The login tip shows only when context is an Activity, since showTip takes an
                    // Activity.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        if (context instanceof Activity) {
                            DialogUtils.showTip((Activity) context, context.getString(R.string.melratec_log_failed));
                        }
                    }
                    FriendMatchPageDelegate.FriendMatchEvent model = new FriendMatchPageDelegate.FriendMatchEvent();
                    Navigator.getInstance().goTo(model);
                }
            });

            allGameItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 游戏中心>>点击全部游戏
                    new PackageBoxReport(PackageBoxReport.opSix, PackageBoxReport.sourceFiveAlt).report();
                    // The opSix report is sent before this check, so offline taps are counted. The
                    // navigation and its report need a network.
                    boolean isOnline = NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance());
                    if (isOnline) {
                        MoreGamesPresenter.PresenterModel model = new MoreGamesPresenter.PresenterModel();
                        Navigator.getInstance().goTo(model);
                        new GameHomepageReport((byte) 8).report();
                    } else {
                        // The tip is shown on MainActivity's instance rather than on this
                        // adapter's context.
                        DialogUtils.showNetworkUnavailableTip(MainActivity.getInstance());
                    }
                }
            });
        }
    }

    /**
     * Game card holder. The card root must be a FrameLayout, and both the text and progress
     * containers must have GradientDrawable backgrounds, as the casts in bind and showColor
     * require.
     */
    final class GameItemViewHolder extends GameViewHolder {
        GameBean game;
        BattleRoomAdapter adapter;
        FrameLayout cardView;
        RoundImageView bannerView;
        ProgressBar progressBar;
        RelativeLayout progressContainer;
        TextView titleView;
        TextView progressText;
        TextSwitchView playersView;
        LottieAnimationView progressAnimation;
        final LinearLayout textContainer;
        final Drawable.ConstantState textBackgroundState;
        final Drawable.ConstantState progressBackgroundState;

        public GameItemViewHolder(View itemView, BattleRoomAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            titleView = (TextView) itemView.findViewById(R.id.app_name);
            playersView = (TextSwitchView) itemView.findViewById(R.id.app_players);

            bannerView = (RoundImageView) itemView.findViewById(R.id.iv_game_banner);
            textContainer = (LinearLayout) itemView.findViewById(R.id.text_container);
            // The shared constant state is saved before mutate(), so it keeps the layout's color
            // and can later rebuild an untinted background. Mutating gives this card its own
            // drawable to tint.
            textBackgroundState = textContainer.getBackground().getConstantState();
            textContainer.getBackground().mutate();
            bannerView.setIgnoreLeftBottom(true);
            bannerView.setIgnoreRightBottom(true);
            bannerView.setMode(1);
            bannerView.setType(2);
            bannerView.setBorderRadius(15);

            cardView = (FrameLayout) itemView;

            if (Build.VERSION.SDK_INT < 21) {
                cardView.setForeground(adapter.context.getResources().getDrawable(R.drawable.card_foreground));
            }

            progressContainer = (RelativeLayout) itemView.findViewById(R.id.progress_container);
            progressBackgroundState = progressContainer.getBackground().getConstantState();
            progressContainer.getBackground().mutate();
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_pb);
            progressAnimation = (LottieAnimationView) itemView.findViewById(R.id.progress_lottie_iv);
            progressText = (TextView) itemView.findViewById(R.id.progress_loading_tv);
        }

        @Override
        public void showPending() {
            // Hides the overlay and stops the marker animation; onDownloadStart calls it.
            progressContainer.setVisibility(View.GONE);
            if (progressAnimation.isAnimating()) {
                progressAnimation.cancelAnimation();
            }
        }

        @Override
        public void showColor(String color) {
            // Shows the overlay, tinted with color when it parses. An empty color keeps the
            // current tint, and a malformed one only prints the stack trace.
            progressContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(color)) {
                GradientDrawable background = (GradientDrawable) progressContainer.getBackground();
                if (background != null) {
                    try {
                        int colorInt = Color.parseColor(color);
                        background.setColor(colorInt);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            // The marker starts looping at -13 dp, the left end of its track, but stays hidden
            // until the first onProgress call makes it visible.
            progressAnimation.loop(true);
            progressAnimation.setTranslationX(DisplayUtil.dpToPx(-13.0f));
            progressAnimation.playAnimation();
            progressAnimation.setVisibility(View.GONE);
        }

        @Override
        public void onDownloadStart() {
            // Hides the overlay shown by the click and clears the downloading flag the click set.
            super.onDownloadStart();
            showPending();
            if (game != null) {
                game.setCurrentDownloading(false);
            }
        }

        @Override
        public void onProgress(long current, long total) {
            // Fraction done. A total of zero counts as 0 instead of dividing by zero. For example,
            // 30 of 120 gives 0.25 and a percent of 25.
            float progress = (total != 0 ? ((float) current / total) : 0);

            progressBar.setMax(100);
            int percent = (int) (progress * 100);
            progressBar.setProgress(percent);
            // The label changes only for 1 to 100, so 0% and values over 100 leave the previous
            // text. Casting truncates, so 0.999 shows 99%.
            if (percent > 0 && percent <= 100) {
                progressText.setText(percent + "%");
            }
            // Marker position is the fraction times the 120 dp progressWidth field, less the same
            // 13 dp offset used in showColor. At 0.25 it sits a quarter of the way along.
            progressAnimation.setTranslationX(adapter.progressWidth * progress - DisplayUtil.dpToPx(13.0f));
            if (progressAnimation.getVisibility() != View.VISIBLE) {
                progressAnimation.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries with gameid 0 stand for the header row; every other entry is a game card.
        GameBean gameBean = games.get(position);
        if (gameBean.getGameid() == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        GridLayoutManager gridLayoutManager = null;
        if (manager instanceof GridLayoutManager) {
            gridLayoutManager = ((GridLayoutManager) manager);
        }

        // Without a GridLayoutManager no span lookup is installed, and every row takes the
        // manager's default size.
        if (gridLayoutManager == null) {
            return;
        }

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes two spans, matching columnCount, so it fills its own row. Each
                // game card takes one span.
                return (getItemViewType(position) == 1 ? 2 : 1);
            }
        });
    }
}
