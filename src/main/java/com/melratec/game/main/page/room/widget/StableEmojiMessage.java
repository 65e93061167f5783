/*
 * Static emoji picker item of type 2 whose content is its text.
 */
package com.melratec.game.main.page.room.widget;

public final class StableEmojiMessage extends ChatMessage<String> {

    public StableEmojiMessage(String text) {
        this.type = 2;
        this.content = text;
    }

}
