package com.melratec.game.main.page.room.message;

/**
 * Type 3, which the chat adapter renders with GameRoomController.
 */
public final class ChatTextMessage extends BaseChatMessage {

    public String text;

    @Override
    final int getType() {
        return 3;
    }

    @Override
    final int getSubType() {
        return subType;
    }
}
