package com.melratec.game.main.page.room.message;

/**
 * Holds one chat message model; getMessage and getContent both return it.
 */
public abstract class MessageWrapper<T> {
    protected T payload;

    public T getMessage() {
        return payload;
    }

    public T getContent() {
        return payload;
    }
}
