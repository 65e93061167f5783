/*
 * Chat row that shows one of four emoji images for a tip message, with the opponent's avatar on
 * received rows. The layout is picked from the message sub-type at construction, while each bind
 * maps the message code to a drawable. The avatar is loaded by Glide only when setAvatarUrl is
 * called.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.main.page.room.message.ChatTipMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;

import app.antivirus.common.ui.CircleImageView;

public final class ChatImageItemView extends BaseChatItemView {

    private CircleImageView avatarView;
    private ImageView emojiView;
    /**
     * Set only after the base constructor returns, so it is still null while inflateLayout and
     * findViews run.
     */
    private Context context2;
    private String opponentUserName;
    private String avatarUrl;
    private String roomId;

    public ChatImageItemView(Context context, TimedChatMessage dataItem, int itemType, BaseAdapter adapter) {
        super(context, dataItem, itemType, adapter);
        context2 = context;
    }

    @Override
    public void inflateLayout() {
        // Sub-type 2 selects the receive layout, and every other value gets the send layout.
        inflater.inflate(dataItem.getSubType() == 2 ?
                R.layout.chat_receive_img_view_item : R.layout.chat_send_img_view_item, this);
    }

    @Override
    public void findViews() {
        emojiView = (ImageView) findViewById(R.id.chat_img_content_view);
        // Only rows that are not sent look up the avatar view, so avatarView stays null on sent
        // rows and setAvatar skips them.
        if (!isSendItem()) {
            avatarView = (CircleImageView) findViewById(R.id.icon_img_opponent);
        }
    }

    @Override
    protected void updateContent() {
        if (dataItem == null) {
            return;
        }
        // The message must be a ChatTipMessage, or this cast throws ClassCastException.
        ChatTipMessage tipMsg = (ChatTipMessage) dataItem.getMessage();
        if (TextUtils.isEmpty(String.valueOf(tipMsg.code))) {
            return;
        }

        // Codes outside 1 to 4 leave the image as it was, so a reused row keeps its previous
        // emoji.
        switch (tipMsg.code) {
            case 1:
                emojiView.setImageResource(R.drawable.ic_melratec_emoji_tears_of_joy);
                break;
            case 2:
                emojiView.setImageResource(R.drawable.ic_melratec_emoji_heart_eyes);
                break;
            case 3:
                emojiView.setImageResource(R.drawable.ic_melratec_emoji_angry);
                break;
            case 4:
                emojiView.setImageResource(R.drawable.ic_melratec_emoji_cry);
                break;
        }
    }

    private void setAvatar(String url) {
        if (!TextUtils.isEmpty(url) && (avatarView != null)) {
            Glide.with(context2).
                    load(url)
                    .into(avatarView);
        }
    }

    public void setOpponentUserName(String name) {
        this.opponentUserName = name;
    }

    public void setAvatarUrl(String url) {
        avatarUrl = url;
        // The image is requested at once, so the URL must be set after the view exists and is
        // loaded again on every call.
        setAvatar(avatarUrl);
    }

    public void setRoomId(String url) {
        roomId = url;
    }

    /**
     * Empty, so refreshOnUiThread has no visible effect on this row.
     */
    @Override
    protected void onRefresh() {
    }
}
