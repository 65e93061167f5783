/*
 * Controls the chat room page. On entry it takes the room screen, records its room id for stats
 * and shows any opponent already known. After that, showMessage parses each server message's JSON
 * payload and acts on it by type: it updates the room id and the opponent, adds the opponent's
 * texts and invitation cards, changes a card's state when an invitation is answered or cancelled,
 * and leaves the page when the room cannot be joined. Cards are matched to later answers by the
 * sender's timestamp.
 */
package com.melratec.game.main.page.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.PageController;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.room.message.ChatGameMessage;
import com.melratec.game.main.page.room.message.ChatTextMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.socket.GameMessage;
import com.melratec.game.stats.ChatStatsReporter;
import com.melratec.game.utils.UserSession;

/**
 * ChatPage's controller. It keeps the room (roomInfo, the screen the page was opened with) and
 * turns the game server's room messages into ChatPage's calls: who is in the room, the opponent's
 * texts, emojis and game invitations, the answers to ours, and the opponent leaving.
 */
public final class RoomState extends PageController {
    private final ChatPage chatPage;
    /**
     * Null until onEnter, and showMessage ignores every message while it is null.
     */
    public RoomInfo roomInfo;
    private final Gson gson = new Gson();

    public RoomState(ChatPage chatPage) {
        super(chatPage);
        this.chatPage = chatPage;
    }

    @Override
    public void onEnter(Screen screen) {
        // Set before the page's onEnter, which reads it.
        roomInfo = (RoomInfo) screen;
        ChatStatsReporter.roomId = roomInfo.roomId;
        super.onEnter(screen);
        // An opponent already stored on the screen is shown at once, without waiting for a room
        // message.
        if (roomInfo.opponent != null) {
            showOpponent(roomInfo.opponent);
        }
    }

    @Override
    public Class getPageClass() {
        return RoomInfo.class;
    }

    @Override
    public void showMessage(boolean show, String payload, String type) {
        // Drops a message when the host says not to show it, before the page has a room, or when
        // it has no type.
        if (!show || roomInfo == null || type == null) {
            return;
        }
        // For ENTER_CHAT the payload is not parsed; if another page is current, the navigator pops
        // back to this room's screen.
        if (GameMessage.ENTER_CHAT.equals(type)) {
            if (Navigator.getInstance().getCurrentPage() != this) {
                Navigator.getInstance().popUntil(roomInfo);
            }
            return;
        }
        JsonObject data;
        // A payload that is not a JSON object is ignored, because both the parse and
        // getAsJsonObject throw RuntimeExceptions.
        try {
            data = new JsonParser().parse(payload).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        switch (type) {
            case GameMessage.ROOM:
                onRoom(data);
                break;
            case GameMessage.TEXT:
                ChatTextMessage text = new ChatTextMessage();
                text.text = data.get("text").getAsString();
                addMessage(TimedChatMessage.createSubType2(3, text));
                break;
            case GameMessage.EMOJI:
                chatPage.sendEmojiMessage(data.get("emoji").getAsInt());
                break;
            case GameMessage.INVITE:
                // An invitation for a game missing from the local game list gets no card.
                GameBean game = GameDataLoader.getInstance().findGameById(data.get("gameid").getAsInt());
                if (game != null) {
                    // The card starts in state 9; a cancel later sets it to 4 and an ignored
                    // answer sets it to 5, through setCardState.
                    TimedChatMessage card = TimedChatMessage.createSubType2(2, new ChatGameMessage(game, 9));
                    // The invitation keeps the sender's time, which the answers name it by.
                    card.createTime = data.get("timestamp").getAsLong();
                    addMessage(card);
                }
                break;
            case GameMessage.INVITE_ANSWER:
                onInviteAnswer(data.get("action").getAsInt(), data.get("gameid").getAsInt(), data.get("timestamp").getAsLong());
                break;
            case GameMessage.INVITE_CANCEL:
                setCardState(data.get("timestamp").getAsLong(), 4);
                break;
            case GameMessage.OPPONENT_LEFT:
                chatPage.mOpponentLeftView.setVisibility(View.VISIBLE);
                break;
            case GameMessage.MATCH_FAILED:
                // No room of that number, or it is full.
                Toast.makeText(chatPage.activity, R.string.chat_room_not_found, Toast.LENGTH_SHORT).show();
                Navigator.getInstance().goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Type 1: the room number, and the opponent once there are two players.
     */
    private void onRoom(JsonObject data) {
        // room_id is optional; without it the current id stays and is the one shown on the waiting
        // view.
        if (data.has("room_id")) {
            roomInfo.roomId = data.get("room_id").getAsString();
            ChatStatsReporter.roomId = roomInfo.roomId;
        }
        // With fewer than two players, or no player_num, only the room number is shown and the
        // opponent is left as it is.
        int playerNum = data.has("player_num") ? data.get("player_num").getAsInt() : 0;
        if (playerNum < 2) {
            chatPage.mWaittingForFriendItemView.setRoomNumber(roomInfo.roomId);
            return;
        }
        // Each player with a uuid that differs from our session's uuid becomes the opponent and is
        // shown; if there are several, the last one stays in roomInfo.
        JsonArray players = data.getAsJsonArray("players");
        for (int i = 0; i < players.size(); i++) {
            UserInfo player = gson.fromJson(players.get(i), UserInfo.class);
            if (player != null && !TextUtils.isEmpty(player.uuid) && !player.uuid.equals(UserSession.getInstance().getUuid())) {
                roomInfo.opponent = player;
                showOpponent(player);
            }
        }
    }

    /**
     * Points the message adapter and the title bar at the opponent, hides the loading,
     * opponent-left and tip views, then sets up the input listeners. It runs again for every
     * two-player room message.
     */
    private void showOpponent(UserInfo opponent) {
        chatPage.messageAdapter.clickListener = opponent;
        chatPage.messageAdapter.nickname = opponent.nickname;
        chatPage.messageAdapter.avatarUrl = opponent.avatar;
        chatPage.messageAdapter.roomName = roomInfo.roomId;
        chatPage.mChatTitleBar.setBattleName(opponent.nickname);
        chatPage.mChatTitleBar.setBattleAvatar(opponent.avatar);
        chatPage.mChatTitleBar.player2Loading.setVisibility(View.GONE);
        chatPage.mOpponentLeftView.setVisibility(View.GONE);
        chatPage.mTips.setVisibility(View.GONE);
        chatPage.initInputListeners();
    }

    /**
     * Our invitation was accepted (1), so we start the game too, or ignored (2).
     */
    private void onInviteAnswer(int action, int gameId, long timestamp) {
        // An answer for a timestamp that matches no card in the list is ignored.
        TimedChatMessage card = chatPage.messageAdapter.findMessageById(timestamp);
        if (card == null) {
            return;
        }
        if (action == 1) {
            GameBean game = ((ChatGameMessage) card.getMessage()).game;
            // The game comes from our own card, but the id passed to the launcher is the one in
            // the answer. An action other than 1 or 2 changes nothing.
            GameLauncher.startMatch(game, roomInfo.opponent, String.valueOf(gameId), roomInfo.roomId, 2, timestamp);
        } else if (action == 2) {
            setCardState(timestamp, 5);
        }
    }

    /**
     * Changes a card's state and refreshes only that row; no match, or a card that is not a game
     * card, leaves the list unchanged.
     */
    private void setCardState(long timestamp, int state) {
        TimedChatMessage card = chatPage.messageAdapter.findMessageById(timestamp);
        if (card != null && card.getMessage() instanceof ChatGameMessage) {
            ((ChatGameMessage) card.getMessage()).count = state;
            chatPage.messageAdapter.refreshItem(chatPage.messageAdapter.indexOfMessageId(timestamp));
        }
    }

    private void addMessage(TimedChatMessage message) {
        // The empty message 1 is posted to the adapter's handler, so it is handled after this call
        // returns.
        chatPage.mChatMessageListView.addMessage(message);
        chatPage.messageAdapter.handler.sendEmptyMessage(1);
    }

    /**
     * The chat room screen. type 1 enters the room roomId over the game server (a new room when
     * roomId is empty); opponent is set once the other player is in.
     */
    public static class RoomInfo extends ScreenNode {
        /**
         * Mutable on purpose here: onRoom updates roomId and opponent in place, and popUntil finds
         * this same screen object.
         */
        public int type;
        public String roomId;
        public UserInfo opponent;

        public RoomInfo(int type, String roomId) {
            this.type = type;
            this.roomId = roomId;
        }
    }
}
