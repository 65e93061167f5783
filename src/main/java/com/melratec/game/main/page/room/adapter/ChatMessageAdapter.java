/*
 * Backs a chat ListView with a list of TimedChatMessage items. A new row gets a RoomController
 * chosen by message type, and a reused row finds its controller again through the row view's tag.
 * Row view types come from type and subtype, so the list recycles only rows of a matching kind.
 * refreshItem rebinds one visible row in place without notifying the whole list, and the
 * main-thread handler scrolls to the last message when it gets what 1. Messages are found by
 * createTime, which serves as their id, and callers change the public messages list directly and
 * then notify.
 */
package com.melratec.game.main.page.room.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.main.page.room.widget.item.DownloadRoomController;
import com.melratec.game.main.page.room.widget.item.GameRoomController;
import com.melratec.game.main.page.room.widget.item.PlainRoomController;
import com.melratec.game.main.page.room.widget.item.RoomController;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    private static final String TAG = "a";
    public UserInfo clickListener;
    public String nickname;
    public String avatarUrl;
    public String roomName;
    public boolean hasMore = false;
    public List<TimedChatMessage> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so handleMessage can touch the ListView whatever thread sends the
     * message; what 0 and unknown codes do nothing.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    // Scroll to the newest message
                    if (messages != null && messages.size() > 0) {
                        listView.setSelection(messages.size() - 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private final Context context;
    private final ListView listView;

    public ChatMessageAdapter(Context activity, ListView listView) {
        this.context = activity;
        this.listView = listView;
    }

    /**
     * Linear scan that returns the first match or null; two messages created in the same
     * millisecond share a createTime, so the earlier one wins.
     */
    public final TimedChatMessage findMessageById(long messageId) {
        for (TimedChatMessage timedChatMessage : messages) {
            if (timedChatMessage.createTime == messageId) {
                return timedChatMessage;
            }
        }
        return null;
    }

    /**
     * Must be larger than the biggest value getItemViewType returns, which is 6; the remaining
     * slots are never produced.
     */
    public int getViewTypeCount() {
        return 10;
    }

    // Each message type has one view type for sub type 2 and one for the others
    @Override
    public int getItemViewType(int position) {
        // Null when the position is at or past the end of the list.
        TimedChatMessage message = getMessageAt(position);
        if (message == null) {
            return -1;
        } else if (message.getType() == 3) {
            if (message.getSubType() == 2) {
                return 1;
            } else {
                return 2;
            }
        } else if (message.getType() == 1) {
            if (message.getSubType() == 2) {
                return 3;
            } else {
                return 4;
            }
        } else if (message.getType() == 2) {
            if (message.getSubType() == 2) {
                return 5;
            } else {
                return 6;
            }
        }
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the framework does not recycle such rows and
        // getView gets a null convertView for them.
        return -1;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        if (messages == null)
            return 0;
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position rather than the message's createTime, so it moves when messages
        // before it change.
        return position;
    }

    private TimedChatMessage getMessageAt(int position) {
        if (messages == null || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimedChatMessage message = getMessageAt(position);
        RoomController controller;
        View view;
        // A new row gets a controller by message type: 1 plain, 2 download (game card), 3 text. Nickname,
        // avatar, room name and listener are copied only here, so later changes to these fields
        // reach only rows created afterwards.
        if (convertView == null) {
            switch (message.getType()) {
                case 1:
                    controller = new PlainRoomController();
                    controller.opponentUserName = nickname;
                    controller.avatarUrl = avatarUrl;
                    controller.roomId = roomName;
                    controller.userInfo = clickListener;
                    break;

                case 2:
                    controller = new DownloadRoomController();
                    controller.opponentUserName = nickname;
                    controller.avatarUrl = avatarUrl;
                    controller.roomId = roomName;
                    controller.userInfo = clickListener;
                    break;
                case 3:
                    controller = new GameRoomController();
                    controller.opponentUserName = nickname;
                    controller.avatarUrl = avatarUrl;
                    controller.roomId = roomName;
                    controller.userInfo = clickListener;
                    break;
                default:
                    controller = null;
                    break;
            }
            // attachWidget gets the parent's context, not the stored one, plus the adapter itself.
            view = controller.attachWidget(parent.getContext(),
                    message, position, this);
            // The tag is what lets the else branch below recover the controller from a recycled
            // row.
            view.setTag(controller);
        } else {
            controller = (RoomController) convertView.getTag();
            view = convertView;
        }

        // Runs for new and recycled rows alike, so binding has to set every part of the row from
        // the message.
        controller.bindRoom(message, position);
        return view;
    }

    /**
     * messageId is used as an adapter position. Example: first visible 10, last visible 15, one
     * header, messageId 12 reads child 12 - 10 + 1 = 3. Positions off screen are skipped, because
     * they are bound when they scroll into view.
     */
    public final void refreshItem(int messageId) {
        ListView listview = listView;
        int headerViewsCount = listview.getHeaderViewsCount();
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        if (messageId >= firstVisiblePosition && messageId <= lastVisiblePosition) {
            View view = listview.getChildAt(messageId - firstVisiblePosition + headerViewsCount);
            // Passing the existing child as convertView makes getView rebind it in place through
            // its tagged controller.
            getView(messageId, view, listview);
        }
    }

    /**
     * Same createTime search as findMessageById, but it returns the index, or -1 when nothing
     * matches.
     */
    public final int indexOfMessageId(long createTime) {
        for (int i = 0; i < messages.size(); i++) {
            if (createTime == messages.get(i).createTime) {
                return i;
            }
        }
        return -1;
    }
}
