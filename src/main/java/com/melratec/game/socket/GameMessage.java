package com.melratec.game.socket;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The one message format of the game server, both ways: a JSON text frame
 * {"type": "...", "data": {...}}. Hosts get data as text and type as given.
 */
public final class GameMessage {
    // Server to client. MatchPresenter reads 1, 2, 10 and 11; RoomState the room types; 3, 4, 5,
    // 7 and 17 are also the event types GameResultPresenter.handleEvent reads.
    /** {gameid, room_id, player_num, players:[UserInfo]}: the room and who is in it. */
    public static final String ROOM = "1";
    /** UserInfo of the opponent found for the waiting player (an AI player has type 2). */
    public static final String OPPONENT = "2";
    /** The opponent went back to the room from the result page. */
    public static final String OPPONENT_BACK_ROOM = "3";
    /** The opponent asks to play again. */
    public static final String PLAY_AGAIN = "4";
    /** Both want to play again: the game restarts. */
    public static final String RESTART = "5";
    /** {emoji}: the opponent sent an emoji. */
    public static final String EMOJI = "7";
    /** Nobody was found in time. */
    public static final String MATCH_TIMEOUT = "10";
    /** Matching failed. */
    public static final String MATCH_FAILED = "11";
    /** {text, msgid}: a chat text from the opponent. */
    public static final String TEXT = "12";
    /** {gameid, timestamp}: the opponent invites to a game. */
    public static final String INVITE = "13";
    /** {action (1 accept, 2 ignore), gameid, timestamp}: the answer to our invitation. */
    public static final String INVITE_ANSWER = "14";
    /** {gameid, timestamp}: the opponent took back an invitation. */
    public static final String INVITE_CANCEL = "15";
    /** The opponent left the room. */
    public static final String OPPONENT_LEFT = "17";
    /** Local only (IntentRouter): back to the chat room from a game, payload from the game. */
    public static final String ENTER_CHAT = "99";

    // Client to server.
    public static final String SEND_ENTER = "enter";
    public static final String SEND_LEAVE = "leave";
    public static final String SEND_ROOM_ENTER = "room_enter";
    public static final String SEND_ROOM_QUIT = "room_quit";
    public static final String SEND_TEXT = "text";
    public static final String SEND_EMOJI = "emoji";
    public static final String SEND_INVITE = "invite";
    public static final String SEND_INVITE_CANCEL = "invite_cancel";
    public static final String SEND_INVITE_ANSWER = "invite_answer";
    public static final String SEND_PLAY_AGAIN = "play_again";
    public static final String SEND_PLAY_AGAIN_CONFIRM = "play_again_confirm";
    public static final String SEND_LEAVE_ROOM = "leave_room";
    public static final String SEND_GAME_OVER = "game_over";
    public static final String SEND_BACK_ROOM = "back_room";

    public final String type;
    public final JsonObject data;

    public GameMessage(String type, JsonObject data) {
        this.type = type;
        this.data = data != null ? data : new JsonObject();
    }

    /**
     * Returns null for text that is not a message of this format.
     */
    public static GameMessage parse(String text) {
        try {
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            JsonElement type = json.get("type");
            JsonElement data = json.get("data");
            if (type == null || type.isJsonNull()) {
                return null;
            }
            return new GameMessage(type.getAsString(), data != null && data.isJsonObject() ? data.getAsJsonObject() : null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * What hosts get as the payload.
     */
    public String payload() {
        return data.toString();
    }

    public String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.add("data", data);
        return json.toString();
    }
}
