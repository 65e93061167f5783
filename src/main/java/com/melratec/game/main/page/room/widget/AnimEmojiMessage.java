/*
 * Animated emoji item of type 1 whose content holds the version string, with a game type and time
 * limit carried alongside.
 */
package com.melratec.game.main.page.room.widget;

public final class AnimEmojiMessage extends ChatMessage<String> {
    public int gameType;
    public int timeLimit;
    public AnimEmojiMessage(int gameType, String version, int timeLimit){
        this.gameType = gameType;
        this.type = 1;
        this.content = version;
        this.timeLimit = timeLimit;
    }
}
