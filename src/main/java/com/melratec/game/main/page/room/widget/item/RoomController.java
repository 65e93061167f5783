/*
 * Base for chat item controllers, holding the shared state their widgets need and acting as the
 * widget's game-select listener. attachWidget must run before bindRoom, since bindRoom calls
 * widget.bind. bindRoom stores the room and calls onReady when its subtype is 1, otherwise
 * onWaiting, and subclasses override these hooks.
 */
package com.melratec.game.main.page.room.widget.item;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.main.page.room.widget.BaseChatItemView;

public abstract class RoomController implements BaseChatItemView.GameSelectListener{

    protected TimedChatMessage room;
    public String avatarUrl;
    public String roomId;
    /**
     * Null until attachWidget; bindRoom uses it without a check.
     */
    BaseChatItemView widget;
    private int position;
    BaseAdapter adapter;
    private Context context;
    public String opponentUserName;
    public UserInfo userInfo;

    protected abstract BaseChatItemView createRoomWidget(Context context, TimedChatMessage roomsBean, int position, BaseAdapter adapter);

    /**
     * Example: a room with subtype 1 runs onReady only; subtype 0 or any other value runs
     * onWaiting only.
     */
    public void bindRoom(TimedChatMessage room, int position) {
        this.room = room;
        this.position = position;
        widget.bind(this.room, position, this);
        if (this.room.getSubType() == 1) {
            onReady();
            return;
        }
        onWaiting();
    }

    protected void onReady() {

    }

    protected void onWaiting() {

    }

    @Override
    public void onGameSelected(GameBean gameBean) {

    }

    /**
     * Stores the context, position and adapter before calling createRoomWidget, so subclasses can
     * read them while building the widget.
     */
    public final BaseChatItemView attachWidget(Context context,TimedChatMessage roomsBean, int position, BaseAdapter adapter) {
        this.context = context;
        this.position = position;
        this.adapter = adapter;
        widget = createRoomWidget(context,roomsBean,position,adapter);
        return widget;
    }

    public final TimedChatMessage getRoom() {
        return room;
    }

}
