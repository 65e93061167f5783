/*
 * Shows a game card in chat with the game's name and a rounded icon, and switches between the live
 * card and a one-line result according to a status. GameBean data flows from setGameBean into the
 * shared ChatGameCardView and into the local title and icon views. updateStatusView decides which
 * of the card and the result layout is visible, taking the result text and colour from
 * ChatGameCardView's static helpers. It mirrors GameCardSendView, except that it passes
 * setLeft(true) and also looks up an avatar view.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.CircleImageView;
import app.antivirus.common.ui.RoundImageView;

public class GameCardReceiveView extends RelativeLayout {
    public Context context;

    private GameBean gameBean;
    public ChatGameCardView cardView;
    private CircleImageView avatarView;

    private RoundImageView gameIconView;
    private TextView gameNameText;
    public RelativeLayout resultLayout;// 游戏结果始容器布局
    private TextView resultStateText;// 游戏结果文字描述

    public GameCardReceiveView(Context context) {
        this(context, null);
    }

    public GameCardReceiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCardReceiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attach true makes the layout's children children of this view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.game_card_receive_layout, this, true);
        this.avatarView = ((CircleImageView) findViewById(R.id.id_chat_game_card_avatar));
        this.gameIconView = ((RoundImageView) findViewById(R.id.id_chat_game_card_game_icon));

        this.cardView = ((ChatGameCardView) findViewById(R.id.id_chat_game_card_cgcv));
        this.cardView.setLeft(true);

        this.resultLayout = ((RelativeLayout) findViewById(R.id.id_chat_game_card_result_rl));
        this.resultStateText = ((TextView) findViewById(R.id.id_chat_game_card_game_result_states));
        this.gameNameText = ((TextView) findViewById(R.id.id_chat_game_card_game_name_tv));
        // Semi-transparent black until setResultText supplies a status colour.
        resultStateText.setTextColor(0x4D000000);
        gameIconView.setMode(1);
        gameIconView.setType(2);
        gameIconView.setBorderRadius(12);
    }

    public void setGameBean(GameBean bean) {
        // A null bean is ignored, and the previous bean's content stays on screen.
        if (bean == null) {
            return;
        }
        gameBean = bean;
        if (cardView != null) {
            cardView.setGameBean(bean);
        }
        // An empty title leaves whatever text the view already had.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            gameNameText.setText(bean.getTitle());
        }

        // An empty URL skips the load, so the previously loaded icon stays.
        setGameIcon(bean.getAvatar());
        cardView.setGameBean(bean);
    }

    /**
     * 设置icon的URL，并更新View显示
     */
    private void setGameIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl) || gameIconView == null) {
            return;
        }

        Glide.with(context)
                .load(iconUrl)
                .into(gameIconView);
    }

    /**
     * 显示游戏结果
     *
     * @param result 结果字符串
     * @param color  结果字符串显示颜色
     */
    public final void setResultText(String result, int color) {
        if (resultStateText != null && !TextUtils.isEmpty(result)) {
            resultStateText.setTextColor(color);
            resultStateText.setText(result);
        }
    }

    /**
     * 9 (counting down) and 8 (downloading) show the card; the end states (1 won, 2 lost, 3 draw,
     * 4 cancelled, 5 ignored, 6 expired) show the result line instead.
     */
    public final void updateStatusView(int status) {
        boolean open = status == 9 || status == 8;
        cardView.setVisibility(open ? VISIBLE : GONE);
        resultLayout.setVisibility(open ? GONE : VISIBLE);
        // setResultText ignores empty strings. A status with no text therefore keeps the previous
        // result text, but the result layout is still shown.
        if (!open) {
            setResultText(ChatGameCardView.statusText(context, status), ChatGameCardView.statusColor(status));
        }
    }
}
