/*
 * Wraps a payload with its creation time in milliseconds, which the adapter uses as the message
 * id, and forwards type and subtype to the payload. Instances come only from the two factories,
 * which first write position and subtype 1 or 2 onto the payload they are passed.
 */
package com.melratec.game.main.page.room.message;

public final class TimedChatMessage extends MessageWrapper<BaseChatMessage> {
    public long createTime;

    private TimedChatMessage(BaseChatMessage room) {
        this.payload = room;
        this.createTime = System.currentTimeMillis();
    }

    public final int getType() {
        return payload.getType();
    }

    public final int getSubType() {
        return payload.getSubType();
    }

    public static TimedChatMessage createSubType2(int type, BaseChatMessage room) {
        room.setPosition(type);
        room.setSubType(2);
        return new TimedChatMessage(room);
    }

    public static TimedChatMessage createSubType1(int type, BaseChatMessage room) {
        room.setPosition(type);
        room.setSubType(1);
        return new TimedChatMessage(room);
    }
}
