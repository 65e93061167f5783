package com.melratec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game server (GameAPI.wsUrl): a WebSocket endpoint on 127.0.0.1 speaking the
 * client's GameMessage format {"type","data"}. "enter" puts a player in a match room and pairs him
 * with the next player who enters the same game (both get type 1 with both players); a player
 * nobody joins within matchWaitMs gets an AI opponent (type 2), or, with aiOpponents off, types 10
 * and 11. "room_enter" opens a chat room with a 4-digit number or joins the room named (type 11
 * when there is no such room or it is full). Room
 * messages are passed on to the other player of the room under the client's type codes (a play-again
 * asked by both players restarts both, type 5), and a
 * player who quits, or whose connection drops, is reported to the other one as type 17.
 * Start: run main(), then start the app with -DGameAPI.wsUrl=<printed url>.
 */
public final class GameSocketServer implements Closeable {
    public long matchWaitMs = 5000;
    public boolean aiOpponents = true;

    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Player> waiting = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private int roomCount;

    private static GameSocketServer shared;

    /**
     * One game server for the tests of this JVM, started on first use; the app is pointed at it
     * through its GameAPI.wsUrl setting.
     */
    public static synchronized GameSocketServer shared() throws IOException {
        if (shared == null) {
            GameSocketServer server = new GameSocketServer();
            String url = System.getProperty("GameAPI.wsUrl", "");
            try {
                server.start(url.startsWith("ws://127.0.0.1:") ? okhttp3.HttpUrl.get(url.replaceFirst("^ws", "http")).port() : 0);
            } catch (java.net.BindException e) {
                // The reserved port was taken in the meantime; the tests' own clients use wsUrl().
                server = new GameSocketServer();
                server.start(0);
            }
            if (!url.startsWith("ws://127.0.0.1:")) {
                System.setProperty("GameAPI.wsUrl", server.wsUrl());
            }
            shared = server;
        }
        return shared;
    }

    public void start() throws IOException {
        start(0);
    }

    /** Starts on the given port of 127.0.0.1 (0: a free one). */
    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().withWebSocketUpgrade(new Player(request.getHeader("x-player-token")));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws";
    }

    @Override
    public void close() throws IOException {
        timers.shutdownNow();
        server.shutdown();
    }

    /** Runs the server until the process is stopped (optional port); prints its address. */
    public static void main(String[] args) throws Exception {
        GameSocketServer server = new GameSocketServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.wsUrl());
        Thread.currentThread().join();
    }

    private synchronized void handle(Player player, String type, JsonObject data) {
        if (data.has("player") && data.get("player").isJsonObject()) {
            player.profile = data.getAsJsonObject("player");
        }
        if (type == null) {
            return;
        }
        switch (type) {
            case "enter":
                enter(player, text(data, "gameid"));
                break;
            case "leave":
                if (player.room != null && player.room.players.size() == 1 && player.room.ai == null) {
                    waiting.remove(player.room.gameId);
                    leaveRoom(player);
                }
                break;
            case "room_enter":
                enterChatRoom(player, text(data, "room_id"));
                break;
            case "room_quit":
            case "leave_room":
                leaveRoom(player);
                break;
            case "text":
                relay(player, "12", copy(data, "text", "msgid"));
                break;
            case "emoji":
                relay(player, "7", copy(data, "emoji"));
                break;
            case "invite":
                relay(player, "13", copy(data, "gameid", "timestamp"));
                break;
            case "invite_cancel":
                relay(player, "15", copy(data, "gameid", "timestamp"));
                break;
            case "invite_answer":
                relay(player, "14", copy(data, "action", "gameid", "timestamp"));
                break;
            case "play_again":
                // the other player is asked; once both have asked, both get the restart
                if (player.room != null && player.room.playAgain != null && player.room.playAgain != player) {
                    player.room.playAgain = null;
                    for (Player each : player.room.players) {
                        each.send("5", new JsonObject());
                    }
                } else if (player.room != null) {
                    player.room.playAgain = player;
                    relay(player, "4", new JsonObject());
                }
                break;
            case "play_again_confirm":
                relay(player, "5", new JsonObject());
                break;
            case "back_room":
                relay(player, "3", copy(data, "info"));
                break;
            default:
                break;
        }
    }

    private void enter(final Player player, final String gameId) {
        leaveRoom(player);
        Player other = waiting.remove(gameId);
        if (other != null && other != player && other.room != null) {
            other.timer.cancel(false);
            join(other.room, player);
            return;
        }
        Room room = newRoom(gameId, String.valueOf(++roomCount) + "-" + gameId);
        join(room, player);
        waiting.put(gameId, player);
        player.timer = timers.schedule(new Runnable() {
            @Override
            public void run() {
                matchTimeout(player, gameId);
            }
        }, matchWaitMs, TimeUnit.MILLISECONDS);
    }

    private synchronized void matchTimeout(Player player, String gameId) {
        if (waiting.get(gameId) != player) {
            return;
        }
        waiting.remove(gameId);
        JsonObject data = new JsonObject();
        data.addProperty("gameid", gameId);
        if (aiOpponents) {
            Room room = player.room;
            room.ai = new JsonObject();
            room.ai.addProperty("uuid", "ai-" + room.id);
            room.ai.addProperty("nickname", "Robot " + room.id);
            room.ai.addProperty("type", 2);
            room.ai.addProperty("ailevel", 1 + roomCount % 3);
            player.send("2", room.ai);
        } else {
            player.send("10", data);
            player.send("11", data);
            leaveRoom(player);
        }
    }

    private void enterChatRoom(Player player, String roomId) {
        Room room = roomId == null || roomId.isEmpty() ? null : rooms.get(roomId);
        if (room != null && room.players.contains(player)) {
            return;
        }
        leaveRoom(player);
        if (room == null && (roomId == null || roomId.isEmpty())) {
            do {
                roomId = String.valueOf(1000 + (++roomCount * 7919) % 9000);
            } while (rooms.containsKey(roomId));
            room = newRoom(null, roomId);
        } else if (room == null || room.players.size() >= 2) {
            JsonObject data = new JsonObject();
            data.addProperty("room_id", roomId);
            player.send("11", data);
            return;
        }
        join(room, player);
    }

    private Room newRoom(String gameId, String id) {
        Room room = new Room(gameId, id);
        rooms.put(id, room);
        return room;
    }

    /** Adds the player and tells everyone in the room who is in it (type 1). */
    private void join(Room room, Player player) {
        room.players.add(player);
        player.room = room;
        JsonObject data = new JsonObject();
        if (room.gameId != null) {
            data.addProperty("gameid", room.gameId);
        }
        data.addProperty("room_id", room.id);
        data.addProperty("player_num", room.players.size());
        JsonArray players = new JsonArray();
        for (Player each : room.players) {
            players.add(each.profile());
        }
        data.add("players", players);
        for (Player each : room.players) {
            each.send("1", data);
        }
    }

    private void leaveRoom(Player player) {
        Room room = player.room;
        if (room == null) {
            return;
        }
        player.room = null;
        room.players.remove(player);
        if (waiting.get(room.gameId) == player) {
            waiting.remove(room.gameId);
        }
        if (room.players.isEmpty()) {
            rooms.remove(room.id);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("room_id", room.id);
        for (Player each : room.players) {
            each.send("17", data);
        }
    }

    private void relay(Player from, String type, JsonObject data) {
        if (from.room == null) {
            return;
        }
        for (Player each : from.room.players) {
            if (each != from) {
                each.send(type, data);
            }
        }
    }

    private static JsonObject copy(JsonObject data, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (data.has(key)) {
                out.add(key, data.get(key));
            }
        }
        return out;
    }

    private static String text(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static final class Room {
        final String gameId;
        final String id;
        final List<Player> players = new ArrayList<>();
        JsonObject ai;
        Player playAgain;

        Room(String gameId, String id) {
            this.gameId = gameId;
            this.id = id;
        }
    }

    private final class Player extends WebSocketListener {
        final String token;
        WebSocket socket;
        JsonObject profile;
        Room room;
        ScheduledFuture<?> timer;

        Player(String token) {
            this.token = token;
        }

        /** The profile the client sent, else one made from its token. */
        JsonObject profile() {
            if (profile != null) {
                return profile;
            }
            JsonObject made = new JsonObject();
            made.addProperty("uuid", token);
            made.addProperty("nickname", "Player " + token);
            return made;
        }

        void send(String type, JsonObject data) {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.add("data", data);
            if (socket != null) {
                socket.send(message.toString());
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            socket = webSocket;
            JsonObject message;
            try {
                message = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            JsonElement data = message.get("data");
            handle(this, text(message, "type"), data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            gone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone();
        }

        private void gone() {
            synchronized (GameSocketServer.this) {
                leaveRoom(this);
            }
        }
    }
}
