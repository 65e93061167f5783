package com.melratec.game.main.page.room.widget;

import android.text.TextUtils;

public final class ChatInputMenu$4 implements TabSelectedListener {
    final ChatInputMenu menu;

    public ChatInputMenu$4(ChatInputMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onTabSelected(ChatMessage chatMessage) {
        // Type 2 is inserted as text at the cursor of the input field
        if (chatMessage.type == 2) {
            EaseChatPrimaryMenu easechatprimarymenu = menu.primaryMenu;
            String text = chatMessage.content.toString();
            // Empty content does nothing and is not forwarded. Inserting ":)" at cursor 2 of "hi"
            // gives "hi:)" with the cursor at 4.
            if (!TextUtils.isEmpty(text)) {
                int i = easechatprimarymenu.editText.getSelectionEnd();
                easechatprimarymenu.editText.getEditableText().insert(i, text);
                easechatprimarymenu.editText.setSelection(i + text.length());
            }
            return;
        }
        if (menu.chatInputListener != null) {
            menu.chatInputListener.onEmojiSelected(chatMessage);
        }
    }
}
