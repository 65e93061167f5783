/*
 * Binds ChatPage's view fields from an inflated layout: the constructor looks up each required
 * view by id and assigns it, and unbind clears the same fields. ChatPage's onCreate uses these
 * fields, so binding must happen before it runs; unbind may be called only once.
 */
package com.melratec.game.main.page.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melratec.game.main.page.room.widget.ChatInputMenu;
import com.melratec.game.main.page.room.widget.ChatMessageListView;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.widget.ChatTitleBar;
import com.melratec.game.widget.WaittingForFriendItemView;

public class ChatPage_ViewBinding implements Unbinder {
  private ChatPage target;

  public ChatPage_ViewBinding(ChatPage target, View source) {
    this.target = target;
    target.mChatTitleBar = Utils.findRequiredViewAsType(source, R.id.chat_page_title, "field 'mChatTitleBar'", ChatTitleBar.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    target.mNetWorkTipView = Utils.findRequiredView(source, R.id.id_chat_list_network_tip, "field 'mNetWorkTipView'");
    target.mOpponentLeftView = Utils.findRequiredView(source, R.id.id_chat_list_opponent_left_tip, "field 'mOpponentLeftView'");
    target.mWaittingForFriendItemView = Utils.findRequiredViewAsType(source, R.id.waitting_card_view, "field 'mWaittingForFriendItemView'", WaittingForFriendItemView.class);
    target.mChatMessageListView = Utils.findRequiredViewAsType(source, R.id.id_chat_message_list_view, "field 'mChatMessageListView'", ChatMessageListView.class);
    target.mInputMenu = Utils.findRequiredViewAsType(source, R.id.input_menu, "field 'mInputMenu'", ChatInputMenu.class);
    target.mChatContentContainer = Utils.findRequiredViewAsType(source, R.id.chat_content_container, "field 'mChatContentContainer'", ViewGroup.class);
    // The back icon's id comes from the cocos2dx library's R class, not the app's own.
    target.mBackImg = Utils.findRequiredViewAsType(source, org.cocos2dx.lib.R.id.chat_back_icon, "field 'mBackImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatPage target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatTitleBar = null;
    target.mTips = null;
    target.mNetWorkTipView = null;
    target.mOpponentLeftView = null;
    target.mWaittingForFriendItemView = null;
    target.mChatMessageListView = null;
    target.mInputMenu = null;
    target.mChatContentContainer = null;
    target.mBackImg = null;
  }
}
