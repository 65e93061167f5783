/*
 * Hosts the chat input bar above an extend area that shows either the game menu or the emoji menu,
 * and forwards what the user picks to a ChatInputListener. The constructor only inflates the
 * layout and finds the containers. init must run next to create the three menus and their
 * listeners, and setGames and setEmojis rely on it having run. The listener classes keep the menu
 * and read chatInputListener when an event happens, so it can be set before or after init. Opening
 * a panel first turns the keyboard off and shows the panel 100 ms later.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melratec.game.main.event.RoomChooseReport;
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
        // 0 and 8 are View.VISIBLE and View.GONE; any other type shows the area with both panels
        // left as they were.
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

    public final void hideExtendMenu() {
        // Only the outer container is hidden; the inner panels keep their visibility for the next
        // show.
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
        // Both panels are looked up inside the extend container.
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
        primaryMenuListener = new InputBarListener(this);
        primaryMenu.setChatPrimaryMenuListener(primaryMenuListener);
        primaryMenuContainer.addView(primaryMenu);

        gameMenu = new GameMenu(context);
        // pagerMenu refers to the same object as gameMenu, held under the PagerMenu type.
        pagerMenu = gameMenu;
        gameMenu.setPageChangeListener(new IdlePageChangeListener(this));
        gameMenu.setOnGameClickListener(new GameMenuClickListener(this));
        gameMenuContainer.addView(gameMenu);

        emojiMenu = new ChatEmojiMenu(context);
        // Has to be set before setEmojis, which reads emojiMenu.emojiClickListener at that moment
        // and hands it to each grid's adapter.
        emojiMenu.setEmojiClickListener(new EmojiMenuClickListener(this));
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
        // Animated emojis use a 2 by 4 grid, 8 cells per page; text emojis use 3 by 7, 21 cells
        // per page.
        animPage.setPageSize(2, 4);
        animPage.setAdapter(new EmojiAdapter(animEmojis, emojiMenu.emojiClickListener));
        PagerMenu textPage = new PagerMenu(context);
        textPage.setPageSize(3, 7);
        textPage.setAdapter(new EmojiAdapter(textEmojis, emojiMenu.emojiClickListener));
        List<Pair<View, Integer>> pages = new ArrayList<>();
        // The Integer is the drawable id that the emoji pager adapter returns from resolveIndex
        // for this page.
        pages.add(new Pair<View, Integer>(animPage, R.drawable.ic_melratec_emoji_tears_of_joy));
        pages.add(new Pair<View, Integer>(textPage, R.drawable.ic_melratec_chat_tab_icon_emoji_default));
        emojiMenu.emojiAdapter.pages = pages;
        // The page list was replaced, so the pager adapter and the tab indicator both need
        // notifying.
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

    public static final class InputBarListener implements ChatPrimaryMenu.ChatPrimaryMenuListener {
        final ChatInputMenu menu;

        public InputBarListener(ChatInputMenu menu) {
            this.menu = menu;
        }

        @Override
        public final void onEmojiToggle() {
            menu.primaryMenu.clearFocus();
            menu.primaryMenu.saveInputState();
            menu.primaryMenu.setEditInputType(0);
            menu.primaryMenu.hideKeyboard();
            menu.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    menu.showExtendMenu(1);
                    menu.primaryMenu.restoreInputState();
                }
            }, 100L);
        }

        @Override
        public final void onKeyboardClick() {
            menu.hideExtendMenu();
        }

        @Override
        public final void onMoreClick() {
            menu.primaryMenu.clearFocus();
            menu.primaryMenu.saveInputState();
            menu.primaryMenu.setEditInputType(0);
            menu.primaryMenu.hideKeyboard();
            menu.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    menu.showExtendMenu(2);
                    menu.primaryMenu.restoreInputState();
                }
            }, 100L);
        }

        @Override
        public final void onSendText(String s) {
            // Text is passed on unchanged; the input bar has already dropped blank text.
            if (menu.chatInputListener != null) {
                menu.chatInputListener.onTextSent(s);
            }
        }

        @Override
        public final void onVoiceClick() {
            menu.hideExtendMenu();
        }
    }

    public static final class IdlePageChangeListener implements PagerMenu.OnPageChangeListener {
        final ChatInputMenu menu;

        public IdlePageChangeListener(ChatInputMenu menu) {
            this.menu = menu;
        }
    }

    public static final class GameMenuClickListener implements GameMenu.OnGameClickListener {
        final ChatInputMenu menu;

        public GameMenuClickListener(ChatInputMenu menu) {
            this.menu = menu;
        }

        @Override
        public final void onGameClick(GameBean gameBean) {
            // The RoomChooseReport with the game title is only sent when a listener is set.
            if (menu.chatInputListener != null) {
                menu.chatInputListener.onGameSelected(gameBean);
                (new RoomChooseReport(gameBean.getTitle())).report();
            }
        }
    }

    public static final class EmojiMenuClickListener implements TabSelectedListener {
        final ChatInputMenu menu;

        public EmojiMenuClickListener(ChatInputMenu menu) {
            this.menu = menu;
        }

        @Override
        public final void onTabSelected(ChatMessage chatMessage) {
            // Type 2 is inserted as text at the cursor of the input field
            if (chatMessage.type == 2) {
                EaseChatPrimaryMenu easechatprimarymenu = menu.primaryMenu;
                String text = chatMessage.content.toString();
                if (!TextUtils.isEmpty(text)) {
                    // The text goes in at the selection end and the cursor moves past it. Example:
                    // selection end 4 and a 2-character text leave the cursor at 6.
                    int i = easechatprimarymenu.editText.getSelectionEnd();
                    easechatprimarymenu.editText.getEditableText().insert(i, text);
                    easechatprimarymenu.editText.setSelection(i + text.length());
                }
                // Type 2 emojis stop here, so chatInputListener only receives the other types.
                return;
            }
            if (menu.chatInputListener != null) {
                menu.chatInputListener.onEmojiSelected(chatMessage);
            }
        }
    }
}
