/*
 * Static helpers that build one JSON data object per call and send it as a GameMessage through the
 * newest GameSocketClient. room() starts most bodies with the current roomId; the invitation calls
 * take an explicit room id instead. Text, emoji and invite ids are kept in records before sending.
 * send drops the message when no client has been built yet, and otherwise leaves queuing to the
 * client, which keeps messages while it is not open.
 */
package com.melratec.game.stats;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melratec.game.client.PendingEvent;
import com.melratec.game.socket.GameMessage;
import com.melratec.game.socket.GameSocketClient;
import com.melratec.game.utils.UserSession;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sending side of the game client: each call sends one message to the game server through the
 * newest GameSocketClient. roomId is the chat room the player is in (RoomState sets it); records
 * holds the ids of the messages sent in that room.
 */
public final class ChatStatsReporter {
    /**
     * Set by the GameSocketClient constructor; while null, every call here sends nothing.
     */
    public static volatile GameSocketClient client;
    public static volatile String roomId;
    /**
     * Only added to here, never cleared; ids are added even when send drops the message.
     */
    private static final CopyOnWriteArrayList<Long> records = new CopyOnWriteArrayList<>();
    /**
     * Only handed out through getPendingEvents; nothing in this class adds to it.
     */
    private static final CopyOnWriteArrayList<PendingEvent> pendingEvents = new CopyOnWriteArrayList<>();

    private ChatStatsReporter() {
    }

    /** Start matching for a game. */
    public static void reportEnter(int gameId) {
        JsonObject data = new JsonObject();
        // gameid goes out as a JSON number here, but as a string in reportLeave and leaveRoom,
        // since those take a String.
        data.addProperty("gameid", gameId);
        addPlayer(data);
        send(GameMessage.SEND_ENTER, data);
    }

    /** Stop matching for a game. */
    public static void reportLeave(String gameId) {
        JsonObject data = new JsonObject();
        data.addProperty("gameid", gameId);
        send(GameMessage.SEND_LEAVE, data);
    }

    public static void recordTextMessage(String text, String kind, long msgId) {
        records.add(msgId);
        JsonObject data = room();
        data.addProperty("text", text);
        data.addProperty("kind", kind);
        data.addProperty("msgid", msgId);
        send(GameMessage.SEND_TEXT, data);
    }

    public static void recordEmojiMessage(int emoji, long msgId) {
        records.add(msgId);
        JsonObject data = room();
        data.addProperty("emoji", emoji);
        data.addProperty("msgid", msgId);
        send(GameMessage.SEND_EMOJI, data);
    }

    /** Invite the opponent to a game; timestamp identifies the invitation. */
    public static void recordGameMessage(int gameId, long timestamp) {
        // The timestamp is both the recorded id and the key that reportCancel and reportAction
        // later use for this invitation.
        records.add(timestamp);
        JsonObject data = room();
        data.addProperty("gameid", gameId);
        data.addProperty("timestamp", timestamp);
        send(GameMessage.SEND_INVITE, data);
    }

    /** Enter the chat room roomId (a new room when roomId is empty). */
    public static void onRoomEntered() {
        JsonObject data = room();
        addPlayer(data);
        send(GameMessage.SEND_ROOM_ENTER, data);
    }

    public static Collection<Long> getRecords() {
        return records;
    }

    public static void reportCancel(String roomId, int gameId, long createTime) {
        // Uses the room id passed in, not the current roomId field.
        send(GameMessage.SEND_INVITE_CANCEL, invitation(roomId, gameId, createTime));
    }

    /** Answer an invitation: 1 accept, 2 ignore. */
    public static void reportAction(int action, String roomId, int gameId, long createTime) {
        JsonObject data = invitation(roomId, gameId, createTime);
        data.addProperty("action", action);
        send(GameMessage.SEND_INVITE_ANSWER, data);
    }

    public static void report(int action, String roomId, int gameId, long createTime) {
        // Sends exactly what reportAction sends.
        reportAction(action, roomId, gameId, createTime);
    }

    public static void reportRoomQuit() {
        // Sent before roomId is cleared, so the message still names the room being left; later
        // room() bodies carry a null room_id.
        send(GameMessage.SEND_ROOM_QUIT, room());
        roomId = null;
    }

    /** An emoji from the result page; data is the emoji number. */
    public static void sendEmoji(String data) {
        JsonObject json = room();
        try {
            // A payload of "3" sends {"room_id":…, "emoji":3}; a non-numeric payload such as
            // "smile" returns without sending anything.
            json.addProperty("emoji", Integer.parseInt(data));
        } catch (NumberFormatException e) {
            return;
        }
        send(GameMessage.SEND_EMOJI, json);
    }

    public static void playAgain() {
        send(GameMessage.SEND_PLAY_AGAIN, room());
    }

    public static void playAgainConfirm() {
        send(GameMessage.SEND_PLAY_AGAIN_CONFIRM, room());
    }

    public static void leaveRoom(String gameId) {
        JsonObject data = room();
        data.addProperty("gameid", gameId);
        send(GameMessage.SEND_LEAVE_ROOM, data);
    }

    public static void gameOver() {
        send(GameMessage.SEND_GAME_OVER, room());
    }

    public static void sendOpponentBackRoom(String info) {
        JsonObject data = room();
        data.addProperty("info", info);
        send(GameMessage.SEND_BACK_ROOM, data);
    }

    public static CopyOnWriteArrayList<PendingEvent> getPendingEvents() {
        return pendingEvents;
    }

    private static JsonObject room() {
        JsonObject data = new JsonObject();
        // A null roomId is written as JSON null, giving {"room_id":null}; reading the volatile
        // field once here gives one consistent value per message.
        data.addProperty("room_id", roomId);
        return data;
    }

    private static JsonObject invitation(String roomId, int gameId, long timestamp) {
        JsonObject data = new JsonObject();
        data.addProperty("room_id", roomId);
        data.addProperty("gameid", gameId);
        data.addProperty("timestamp", timestamp);
        return data;
    }

    private static void addPlayer(JsonObject data) {
        // The player field is left out when no user is signed in, rather than sent as null.
        if (UserSession.getInstance().userInfo != null) {
            data.add("player", new Gson().toJsonTree(UserSession.getInstance().userInfo));
        }
    }

    private static void send(String type, JsonObject data) {
        // Reads the volatile field once so a client swapped in by another thread between the check
        // and the call cannot cause a null call.
        GameSocketClient current = client;
        if (current != null) {
            current.send(new GameMessage(type, data));
        }
    }
}
