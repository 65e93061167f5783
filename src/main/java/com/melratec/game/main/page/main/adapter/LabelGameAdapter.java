/*
 * Binds a three-column grid of game cards with the same click, tint and download-overlay handling
 * as BattleRoomAdapter's cards, but with no header row, no online-count updates and a narrower
 * cell. A click checks the network, ignores taps while a shown download is running, and tells
 * itemListener. It then either downloads a Cocos game through the base GameListAdapter or opens
 * the game through itemListener. LabelGameViewHolder's onDownloadStart and onProgress hide the
 * overlay and slide a Lottie marker over it by the fraction downloaded.
 */
package com.melratec.game.main.page.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.HistoryUploader;
import com.melratec.game.main.event.GameHomepageReport;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.widget.TextSwitchView;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;

import java.util.List;

import app.antivirus.common.ui.RoundImageView;

public final class LabelGameAdapter extends GameListAdapter{

    RecyclerView recyclerView;
    int screenWidth = DisplayUtil.getScreenWidth();
    int horizontalPadding = 16;
    /*View间距为11dp*/
    int itemSpacing = 11;
    /**
     * Used only to divide the width in onBindViewHolder.
     */
    int columnCount = 3;
    float aspectRatio = 0.83f;
    /**
     * Track length in pixels for the marker in onProgress, 120 dp converted once. It is separate
     * from the local per-cell width of the same name in onBindViewHolder.
     */
    int progressWidth = DisplayUtil.dpToPx(120.0f);

    /**
     * recyclerView is only passed on to itemListener.onGameSelected when a card is clicked.
     */
    public LabelGameAdapter(Context context, RecyclerView recyclerView) {
        super(context, null);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every row uses the same card layout, so viewType is ignored.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lable_game_list_item, parent, false);
        return new LabelGameViewHolder(itemView, this);
    }

    @Override
    public void bindHolder(GameViewHolder holder) {
        GameDownloadManager.getInstance().updateViewHolder(holder.downloadId, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // No partial-update handling here: every payload goes to the base class.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof LabelGameViewHolder) {
            final GameBean game = getGame(position);
            if (game == null) {
                return;
            }

            final LabelGameViewHolder labelGameHolder = (LabelGameViewHolder) holder;
            labelGameHolder.game = game;
            ViewGroup.LayoutParams layoutParams = labelGameHolder.cardView.findViewById(R.id.iv_game_banner).getLayoutParams();
            // Cell width removes 16 dp padding, three 11 dp gaps and 20 dp more, 69 dp in all,
            // from the screen width and splits the rest three ways. If 69 dp is 207 px on a 1080
            // px screen, a cell is 873 / 3 = 291 px and the banner is (int)(291 * 0.83) = 241 px
            // high.
            final int progressWidth = (screenWidth - DisplayUtil.dpToPx(horizontalPadding + columnCount * itemSpacing + 20)) / columnCount;
            layoutParams.width = progressWidth;
            layoutParams.height = (int) (progressWidth * aspectRatio);

            final ViewGroup.LayoutParams layoutParams1 = labelGameHolder.cardView.findViewById(R.id.progress_container).getLayoutParams();
            layoutParams1.width = progressWidth;

            // Both backgrounds were mutated in the holder constructor, so the tint below stays on
            // this card.
            Drawable background = labelGameHolder.textContainer.getBackground();
            // A null or malformed clr throws here and is caught. Both backgrounds then go back to
            // the layout's default color.
            try {
                int color = Color.parseColor(labelGameHolder.game.getClr());
                ((GradientDrawable) background).setColor(color);
                ((GradientDrawable) labelGameHolder.progressContainer.getBackground()).setColor(color);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                labelGameHolder.textContainer.setBackgroundDrawable(labelGameHolder.textBackgroundState.newDrawable().mutate());
                labelGameHolder.progressContainer.setBackgroundDrawable(labelGameHolder.progressBackgroundState.newDrawable().mutate());
            }
            // Copies the card's laid-out height to the overlay once layout has run, so the overlay
            // covers the whole card.
            labelGameHolder.cardView.post(new Runnable() {
                @Override
                public void run() {
                    layoutParams1.height = labelGameHolder.cardView.getHeight();
                }
            });

            // Unlike the battle room card, the player count view is not filled here.
            labelGameHolder.titleView.setText(game.getTitle());
            com.bumptech.glide.Glide.with(context).load(game.getGame_data().getImg_square()).into(labelGameHolder.bannerView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 游戏中心>>点击游戏
                    new GameHomepageReport((byte) 12, game.getTitle(), String.valueOf(game.getVersion())).report();
                    // The click report above is sent before this check, so offline taps are
                    // counted. context must be an Activity for the tip.
                    boolean isOnline = NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance());
                    if (!isOnline) {
                        DialogUtils.showNetworkUnavailableTip((Activity) context);
                        return;
                    }

                    // Taps are ignored while a shown download has its overlay visible.
                    if (game.isDownloadingShow()) {
                        if (((LabelGameViewHolder) holder).progressContainer.getVisibility() == View.VISIBLE) {
                            return;
                        }
                    }

                    if (itemListener != null) {
                        itemListener.onGameSelected(recyclerView, position, game);
                    }

                    // Cocos games download first and show the overlay in the game's color. The
                    // downloading flag set here is cleared in onDownloadStart. Other games open
                    // through itemListener, and both paths then upload a history entry.
                    if (GameResourceManager.isCocosGame(game)) {
                        startDownload(game, (GameViewHolder) holder);
                        ((LabelGameViewHolder) holder).showColor(game.getClr());
                        game.setCurrentDownloading(true);
                    } else if (null != itemListener) {
                        itemListener.onGameClick(game);
                    }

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
        if (holder instanceof LabelGameViewHolder) {
            LabelGameViewHolder labelGameViewHolder = (LabelGameViewHolder) holder;
            // Stops a looping marker so it does not keep running on a holder reused for another
            // card.
            if (labelGameViewHolder.progressAnimation.isAnimating()) {
                labelGameViewHolder.progressAnimation.cancelAnimation();
            }
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Card holder. The root must be a FrameLayout, and both containers need GradientDrawable
     * backgrounds for the casts in bind and showColor.
     */
    final class LabelGameViewHolder extends GameViewHolder {
        GameBean game;
        LabelGameAdapter adapter;
        FrameLayout cardView;
        RoundImageView bannerView;
        ProgressBar progressBar;
        RelativeLayout progressContainer;
        TextView titleView;
        TextView progressText;
        TextSwitchView playersView;
        LottieAnimationView progressAnimation;
        LinearLayout textContainer;
        final Drawable.ConstantState textBackgroundState;
        final Drawable.ConstantState progressBackgroundState;

        public LabelGameViewHolder(View itemView, LabelGameAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            titleView = (TextView) itemView.findViewById(R.id.app_name);
            playersView = (TextSwitchView) itemView.findViewById(R.id.app_players);

            bannerView = (RoundImageView) itemView.findViewById(R.id.iv_game_banner);
            textContainer = (LinearLayout) itemView.findViewById(R.id.text_container);
            // The state saved before mutate() keeps the layout's original color for resets, while
            // mutate() lets this card tint its own copy.
            textBackgroundState = textContainer.getBackground().getConstantState();
            textContainer.getBackground().mutate();
            bannerView.setIgnoreLeftBottom(true);
            bannerView.setIgnoreRightBottom(true);
            bannerView.setMode(1);
            bannerView.setType(2);
            bannerView.setBorderRadius(12);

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
            progressContainer.setVisibility(View.GONE);
            if (progressAnimation.isAnimating()) {
                progressAnimation.cancelAnimation();
            }
        }

        @Override
        public void showColor(String color) {
            progressContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(color)) {
                GradientDrawable background = (GradientDrawable) progressContainer.getBackground();
                // The corner radius is set to 12 dp whenever a non-empty color is given, before
                // tinting.
                background.setCornerRadius(DisplayUtil.dpToPx(12.0f));
                if (background != null) {
                    try {
                        int colorInt = Color.parseColor(color);
                        background.setColor(colorInt);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            progressAnimation.loop(true);
            progressAnimation.setTranslationX(DisplayUtil.dpToPx(-13.0f));
            progressAnimation.playAnimation();
            // Hidden right after it starts; the first onProgress call makes the marker visible.
            progressAnimation.setVisibility(View.GONE);
        }

        @Override
        public void onDownloadStart() {
            super.onDownloadStart();
            // Hides the overlay the click showed and clears the downloading flag the click set.
            showPending();
            if (game != null) {
                game.setCurrentDownloading(false);
            }
        }

        @Override
        public void onProgress(long current, long total) {
            // Fraction done, or 0 when total is 0. For example, 45 of 60 gives 0.75, a percent of
            // 75 and the label 75%. The label is left unchanged for 0 or anything above 100.
            float progress = (total != 0 ? ((float) current / total) : 0);

            progressBar.setMax(100);
            int percent = (int) (progress * 100);
            progressBar.setProgress(percent);
            if (percent > 0 && percent <= 100) {
                progressText.setText(percent + "%");
            }
            // The marker moves along the 120 dp progressWidth field, shifted left 13 dp as in
            // showColor. At 0.75 it sits three quarters of the way along.
            progressAnimation.setTranslationX(adapter.progressWidth * progress - DisplayUtil.dpToPx(13.0f));
            if (progressAnimation.getVisibility() != View.VISIBLE) {
                progressAnimation.setVisibility(View.VISIBLE);
            }
        }
    }
}
