package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.room.GameMenu;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;
import java.util.List;

public class ChatInputMenu extends LinearLayout {
    private static String TAG = "ChatInputMenu";
    private Handler handler = new Handler(Looper.getMainLooper());
    public EaseChatPrimaryMenu primaryMenu;
    public PagerMenu pagerMenu;
    public FrameLayout primaryMenuContainer;
    public FrameLayout gameMenuContainer;
    public FrameLayout emojiMenuContainer;
    private FrameLayout extendMenuContainer;
    public GameMenu gameMenu;
    public ChatEmojiMenu emojiMenu;
    public Context context;
    public LayoutInflater inflater;
    ChatInputListener chatInputListener;
    public boolean expanded;
    public ChatPrimaryMenu.ChatPrimaryMenuListener primaryMenuListener;

    // 1 shows the game menu, 2 the emoji menu
    public final void showExtendMenu(int type) {
        // 0 is View.VISIBLE and 8 is View.GONE. Any other type only shows the container and leaves
        // both panels as they were.
        extendMenuContainer.setVisibility(0);
        switch (type) {
            case 1:
                gameMenuContainer.setVisibility(0);
                emojiMenuContainer.setVisibility(8);
                break;
            case 2:
                emojiMenuContainer.setVisibility(0);
                gameMenuContainer.setVisibility(8);
                break;
        }
    }

    /**
     * Hides only the outer container. The inner panels keep their visibility until the next
     * showExtendMenu.
     */
    public final void hideExtendMenu() {
        extendMenuContainer.setVisibility(8);
    }

    public final void onPageSelected(int page) {

    }

    public ChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.chat_input_menu, this);

        this.primaryMenuContainer = (FrameLayout) this
                .findViewById(R.id.primary_menu_container);
        this.extendMenuContainer = (FrameLayout) this
                .findViewById(R.id.extend_menu_container);
        // Looked up inside extendMenuContainer, so these ids must sit within it in
        // chat_input_menu.
        this.gameMenuContainer = (FrameLayout) this.extendMenuContainer
                .findViewById(R.id.game_menu_container);
        this.emojiMenuContainer = (FrameLayout) this.extendMenuContainer
                .findViewById(R.id.emojicon_menu_container);
    }

    public ChatInputMenu(Context context) {
        this(context, null);
    }

    public ChatInputMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the input bar, the game menu and the emoji menu, and wires their listeners to
     * chatInputListener.
     */
    public final void init() {
        primaryMenu = new EaseChatPrimaryMenu(context);
        primaryMenuListener = new ChatInputMenu$1(this);
        primaryMenu.setChatPrimaryMenuListener(primaryMenuListener);
        primaryMenuContainer.addView(primaryMenu);

        gameMenu = new GameMenu(context);
        pagerMenu = gameMenu;
        gameMenu.setPageChangeListener(new ChatInputMenu$2(this));
        gameMenu.setOnGameClickListener(new ChatInputMenu$3(this));
        gameMenuContainer.addView(gameMenu);

        emojiMenu = new ChatEmojiMenu(context);
        emojiMenu.setEmojiClickListener(new ChatInputMenu$4(this));
        emojiMenuContainer.addView(emojiMenu);
    }

    public final void setGames(List<GameBean> games) {
        gameMenu.setGames(games);
    }

    /**
     * One emoji page for the animated emojis and one for the text emojis, each a paged grid with
     * its own tab.
     */
    public final void setEmojis(List<ChatMessage> animEmojis, List<ChatMessage> textEmojis) {
        PagerMenu animPage = new PagerMenu(context);
        animPage.setPageSize(2, 4);
        animPage.setAdapter(new EmojiAdapter(animEmojis, emojiMenu.emojiClickListener));
        PagerMenu textPage = new PagerMenu(context);
        textPage.setPageSize(3, 7);
        textPage.setAdapter(new EmojiAdapter(textEmojis, emojiMenu.emojiClickListener));
        List<Pair<View, Integer>> pages = new ArrayList<>();
        pages.add(new Pair<View, Integer>(animPage, R.drawable.ic_melratec_emoji_tears_of_joy));
        pages.add(new Pair<View, Integer>(textPage, R.drawable.ic_melratec_chat_tab_icon_emoji_default));
        emojiMenu.emojiAdapter.pages = pages;
        emojiMenu.emojiAdapter.notifyDataSetChanged();
        emojiMenu.tabIndicator.notifyDataSetChanged();
    }

    public void setChatInputListener(ChatInputListener listener) {
        this.chatInputListener = listener;
    }

    public static interface ChatInputListener {

        public void onGameSelected(GameBean gameBean);

        public void onEmojiSelected(ChatMessage chatMessage);

        public void onTextSent(String text);

    }

}
