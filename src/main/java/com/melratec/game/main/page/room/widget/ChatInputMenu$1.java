package com.melratec.game.main.page.room.widget;

public final class ChatInputMenu$1 implements ChatPrimaryMenu.ChatPrimaryMenuListener {
    final ChatInputMenu menu;

    public ChatInputMenu$1(ChatInputMenu menu) {
        this.menu = menu;
    }

    /**
     * Triggered by the game button, and shows panel 1.
     */
    @Override
    public final void onEmojiToggle() {
        menu.primaryMenu.clearFocus();
        menu.primaryMenu.saveInputState();
        menu.primaryMenu.setEditInputType(0);
        menu.primaryMenu.hideKeyboard();
        // Input type 0 is InputType.TYPE_NULL, so focus won't raise the keyboard. The saved type
        // and cursor come back only after the panel is shown 100 ms later.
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

    /**
     * Triggered by the emoji button. Same sequence, but shows panel 2.
     */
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
        if (menu.chatInputListener != null) {
            menu.chatInputListener.onTextSent(s);
        }
    }

    @Override
    public final void onVoiceClick() {
        menu.hideExtendMenu();
    }
}
