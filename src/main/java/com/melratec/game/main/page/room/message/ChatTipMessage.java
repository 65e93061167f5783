/*
 * Type 1 payload carrying an integer code; the chat adapter draws it with PlainRoomController.
 */
package com.melratec.game.main.page.room.message;

public final class ChatTipMessage extends BaseChatMessage {
    public int code;

    public ChatTipMessage() {
    }

    public ChatTipMessage(int code) {
        this.code = code;
    }

    @Override
    final int getType() {
        return 1;
    }

    @Override
    final int getSubType() {
        return subType;
    }
}
