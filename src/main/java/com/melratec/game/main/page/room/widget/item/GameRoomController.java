/*
 * Controls a chat item shown as a text view. It creates a ChatTextItemView with avatar, room id
 * and opponent name. The ready and waiting hooks only call the base class, so binding does nothing
 * more here.
 */
package com.melratec.game.main.page.room.widget.item;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.main.page.room.widget.BaseChatItemView;
import com.melratec.game.main.page.room.widget.ChatTextItemView;

public final class GameRoomController extends RoomController {


    @Override
    protected final BaseChatItemView createRoomWidget(Context context, TimedChatMessage roomsBean, int position, BaseAdapter adapter) {
        ChatTextItemView widget = new ChatTextItemView(context, roomsBean, position, adapter);
        widget.setAvatarUrl(avatarUrl);
        widget.setRoomId(roomId);
        widget.setOpponentUserName(opponentUserName);
        return widget;
    }

    @Override
    protected final void onReady() {
        super.onReady();
    }

    @Override
    protected final void onWaiting() {
        super.onWaiting();
    }
}
