/*
 * Shows a game card in chat with a title and a rounded icon, passing the same GameBean on to a
 * ChatGameCardView. It swaps that card for a single result line once the status leaves the open
 * states. Data enters through setGameBean; updateStatusView then toggles the card and the result
 * layout, filling the result from ChatGameCardView.statusText and statusColor. It has the same
 * structure as GameCardReceiveView, but calls setLeft(false) on the card.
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

import app.antivirus.common.ui.RoundImageView;

public class GameCardSendView extends RelativeLayout {
    public Context context;
    private GameBean gameBean;
    public ChatGameCardView cardView;

    public RelativeLayout resultLayout;// 游戏结果始容器布局
    private TextView resultStateText;// 游戏结果文字描述
    private TextView gameNameText;
    private RoundImageView gameIconView;

    public GameCardSendView(Context context) {
        this(context, null);
    }

    public GameCardSendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCardSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot true adds the layout's children to this RelativeLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.game_card_send_layout, this, true);
        this.cardView = ((ChatGameCardView) findViewById(R.id.id_chat_game_card_cgcv));
        this.cardView.setLeft(false);

        resultLayout = ((RelativeLayout) findViewById(R.id.id_chat_game_card_result_rl));
        resultStateText = ((TextView) findViewById(R.id.id_chat_game_card_game_result_states));
        gameNameText = ((TextView) findViewById(R.id.id_chat_game_card_game_name_tv));
        // Default semi-transparent black; updateStatusView overwrites it through setResultText.
        resultStateText.setTextColor(0x4D000000);
        gameIconView = ((RoundImageView) findViewById(R.id.id_chat_game_card_game_icon));
        gameIconView.setMode(1);
        gameIconView.setType(2);
        gameIconView.setBorderRadius(12);
    }

    public void setGameBean(GameBean bean) {
        // Null is ignored, leaving the earlier content visible.
        if (bean == null) {
            return;
        }
        gameBean = bean;
        if (cardView != null) {
            cardView.setGameBean(bean);
        }
        // An empty title keeps the previous text.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            gameNameText.setText(bean.getTitle());
        }

        setGameIcon(bean.getAvatar());
        cardView.setGameBean(bean);
    }

    /**
     * 设置icon的URL，并更新View显示
     */
    private void setGameIcon(String iconUrl) {
        // An empty URL or a missing view returns early, so the icon shown before is kept.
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
        // For example, status 8 shows the card and hides the result, while status 2 hides the card
        // and shows the result with the text and colour for 2.
        boolean open = status == 9 || status == 8;
        cardView.setVisibility(open ? VISIBLE : GONE);
        resultLayout.setVisibility(open ? GONE : VISIBLE);
        if (!open) {
            setResultText(ChatGameCardView.statusText(context, status), ChatGameCardView.statusColor(status));
        }
    }
}
