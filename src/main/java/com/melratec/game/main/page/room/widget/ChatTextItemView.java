/*
 * Chat list row for a plain text message. It picks the send or receive layout from the subtype,
 * binds the message text, and on the receive side loads the opponent avatar with Glide.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melratec.game.main.page.room.message.ChatTextMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.CircleImageView;

public final class ChatTextItemView extends BaseChatItemView {
    private Context context;
    private TextView contentView;
    private CircleImageView avatarView;
    private String opponentUserName;
    private String avatarUrl;
    private String roomId;

    public ChatTextItemView(Context context, TimedChatMessage message, int type, BaseAdapter adapter) {
        super(context, message, type, adapter);
        this.context = context;
    }

    @Override
    public final void inflateLayout() {
        int layoutId = 0;
        // 子类型 2 为接收方
        if(dataItem.getSubType() == 2)
            layoutId = R.layout.chat_receive_view_item;
        else
            layoutId = R.layout.chat_send_view_item;
        inflater.inflate(layoutId, this);
    }

    @Override
    public final void findViews() {
        contentView = (TextView)findViewById(R.id.chat_text_content_view);
        // The avatar exists only in the receive layout. It stays null on send rows, and setAvatar
        // checks for that.
        if(!isSendItem()) {
            avatarView = (CircleImageView)findViewById(R.id.icon_opponent);
        }
    }

    @Override
    protected final void updateContent() {
        if(dataItem == null) {
            return;
        }
        ChatTextMessage content = (ChatTextMessage)dataItem.getContent();
        // Empty text leaves the view unchanged.
        if(!TextUtils.isEmpty(content.text)) {
            contentView.setText(content.text);
        }
    }
    private void setAvatar(String avatarUrl) {
        if(TextUtils.isEmpty(avatarUrl) || avatarView == null) {
            return ;
        }
        com.bumptech.glide.Glide.with(this.context).load(avatarUrl).into(avatarView);
    }

    public final void setOpponentUserName(String opponentUserName) {
        this.opponentUserName = opponentUserName;
    }

    /**
     * Loads immediately, so it must follow findViews or nothing is shown.
     */
    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        setAvatar(this.avatarUrl);
    }

    @Override
    protected final void onRefresh() {

    }


    public final void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
