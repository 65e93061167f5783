/*
 * Controls a chat item shown as an image view. The widget gets avatar, room id and opponent name.
 * The ready and waiting hooks add nothing to the base class.
 */
package com.melratec.game.main.page.room.widget.item;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.main.page.room.widget.BaseChatItemView;
import com.melratec.game.main.page.room.widget.ChatImageItemView;

public final class PlainRoomController extends RoomController {


    @Override
    protected final BaseChatItemView createRoomWidget(Context context, TimedChatMessage roomsBean, int position, BaseAdapter adapter) {
        ChatImageItemView widget = new ChatImageItemView(context, roomsBean, position, adapter);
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
