/*
 * Base for chat payloads: holds position and subtype, set by the TimedChatMessage factories; each
 * shown subclass returns a constant type.
 */
package com.melratec.game.main.page.room.message;

public abstract class BaseChatMessage {
    protected int position;
    protected int subType;

    public final void setPosition(int type) {
        position = type;
    }

    public final void setSubType(int subType) {
        this.subType = subType;
    }

    abstract int getType();

    abstract int getSubType();
}
