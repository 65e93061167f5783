/*
 * Title bar of a chat match, showing both players' avatars, names and scores around a VS label.
 * The three-argument constructor inflates the layout, gives both avatars a border, starts the
 * opponent's loading spinner and fills in the local player from UserSession. The setters later
 * supply the opponent's name and avatar and both scores as text.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alterel.security.util.DisplayUtil;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.utils.UserSession;
import com.melratec.game.widget.loading.AVLoadingIndicatorView;
import com.melratec.game.widget.loading.LoadingIndicator;

import app.antivirus.common.ui.CircleImageView;

import org.cocos2dx.lib.R;

public class ChatTitleBar extends RelativeLayout {
    private CircleImageView selfIcon;
    private CircleImageView battleIcon;
    private TextView myNameView;
    private TextView battleNameView;
    private TextView myScoreView;
    private TextView battleScoreView;
    private TextView vsView;

    private ImageView backIcon;
    public AVLoadingIndicatorView player2Loading;
    /**
     * Field initialisers run before the constructor body, so this is already set when the
     * constructor attaches it to the spinner.
     */
    private LoadingIndicator loadingIndicator = new LoadingIndicator();

    public ChatTitleBar(Context context) {
        // Goes straight to the superclass without inflating, so every child view field stays null
        // and the setters below rely on the other constructors.
        super(context, null);
    }

    public ChatTitleBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ChatTitleBar(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout and view ids come from the cocos2dx library's R class. With a root given, inflate
        // attaches the layout to this bar and returns the bar itself, so view.findViewById
        // searches this view.
        View view = inflater.inflate(R.layout.chat_title_bar, this);
        selfIcon = (CircleImageView) view.findViewById(R.id.icon_self);
        battleIcon = (CircleImageView) view.findViewById(R.id.icon_battle);
        myNameView = (TextView) view.findViewById(R.id.my_name);
        battleNameView = (TextView) view.findViewById(R.id.battle_name);
        myScoreView = (TextView) view.findViewById(R.id.my_score);
        battleScoreView = (TextView) view.findViewById(R.id.battle_score);
        vsView = (TextView) view.findViewById(R.id.vs);
        backIcon = (ImageView) view.findViewById(R.id.chat_back_icon);
        player2Loading = (AVLoadingIndicatorView) view.findViewById(R.id.player2_loading);

        // Both avatars get a 2 dp border in a white colour from the game's own R class, resolved
        // through the application's resources.
        selfIcon.setBorderWidth(DisplayUtil.dpToPx(2.0F));
        selfIcon.setBorderColor(MelraTecApplication.getInstance().getResources()
                .getColor(com.melratec.game.music.pianotiles.R.color.circle_image_white));

        battleIcon.setBorderWidth(DisplayUtil.dpToPx(2.0F));
        battleIcon.setBorderColor(MelraTecApplication.getInstance().getResources()
                .getColor(com.melratec.game.music.pianotiles.R.color.circle_image_white));
        if (loadingIndicator != null) {
            player2Loading.setIndicator(loadingIndicator);
        }
        // The spinner starts visible and animating; nothing here stops it, so callers reach it
        // through the public player2Loading field.
        player2Loading.setVisibility(VISIBLE);
        player2Loading.startAnimation();

        // The local player's avatar and nickname are read from UserSession once, at construction;
        // later session changes do not update this bar.
        Glide.with(this).load(UserSession.getInstance().getAvatar()).into(selfIcon);
        myNameView.setText(UserSession.getInstance().getNickname());
    }

    public void setMyScore(String myScore) {
        myScoreView.setText(myScore);
    }

    public void setBattleScore(String battleScore) {
        battleScoreView.setText(battleScore);
    }

    public void setBattleName(String name) {
        battleNameView.setText(name);
    }

    public void setBattleAvatar(String avatarUrl) {
        // Glide.with(this) ties the load to this view's lifecycle, and each call replaces the
        // previous image request on battleIcon.
        Glide.with(this).load(avatarUrl).into(battleIcon);
    }
}
