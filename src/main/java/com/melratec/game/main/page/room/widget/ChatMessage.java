/*
 * Base for emoji picker items: an int type plus a typed content value.
 */
package com.melratec.game.main.page.room.widget;

public abstract class ChatMessage<T> {
    // 1: 动画表情, 2: 静态表情
    public int type;
    
    public T content;
}
