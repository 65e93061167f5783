/*
 * Copies title, picture and avatar from the GameBean when constructed, replaces the default count
 * of 9 with seed, and sets expireTime to the current millisecond time plus 30000, cast to int.
 */
package com.melratec.game.main.page.room.message;

import com.melratec.game.main.page.main.adapter.bean.GameBean;

/**
 * Type 2, which the chat adapter renders with DownloadRoomController.
 */
public final class ChatGameMessage extends BaseChatMessage {
    public GameBean game;
    public int expireTime;
    public int count = 9;
    private String title, pic, avatar;

    public ChatGameMessage(GameBean gameBean, int seed) {
        this.game = gameBean;
        this.title = gameBean.getTitle();
        this.pic = gameBean.getPic();
        this.avatar = gameBean.getAvatar();
        this.count = seed;
        this.expireTime = (int) (System.currentTimeMillis() + 30 * 1000l);
    }

    @Override
    final int getType() {
        return 2;
    }

    @Override
    final int getSubType() {
        return subType;
    }
}
