/*
 * Stand-in for the game centre's REST backend (GameAPI, "http://backend.example/"): players, the
 * game catalogue and home cards, online counts, play history, PK rooms, praise and avatar upload.
 * A plain HTTP server on 127.0.0.1 (okhttp3 mockwebserver); every answer is computed from the
 * request and the state it built up. Its games and home tabs come from stubs/server/games.json.
 * Start: run main(), then start the app with -DGameAPI.baseUrl=<printed url>.
 */
package com.melratec.game.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendServer extends Dispatcher {
    /** The app's success status (ApiResponse.isSuccess). */
    static final int OK = 100;
    static final int BAD_REQUEST = 400;
    static final int NO_SESSION = 401;
    static final int NOT_FOUND = 404;

    private final MockWebServer server = new MockWebServer();
    private final String gamesFile;
    private JsonArray tabs;
    private final List<JsonObject> games = new ArrayList<>();
    private final Map<String, Player> playersByToken = new ConcurrentHashMap<>();
    private final Map<String, Player> playersByUuid = new ConcurrentHashMap<>();
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final AtomicInteger nextPlayerId = new AtomicInteger(100000001);
    private final AtomicInteger nextRoom = new AtomicInteger(1);
    /** How long a host's /v1/pk/join waits for a guest. */
    long joinWaitSeconds = 60;

    static final class Player {
        String uuid, nickname, avatar, birthday, address, platformUuid;
        int sex, type = 1, platformType, playerId;
        final Set<Integer> played = new LinkedHashSet<>();
        final Set<String> praisedBy = ConcurrentHashMap.newKeySet();
        /** The game results (game_info with the players' detail) uploaded, oldest first. */
        final List<JsonObject> results = new CopyOnWriteArrayList<>();
    }

    static final class Room {
        final String name;
        final int gameId;
        volatile Player host, guest;
        final CountDownLatch joined = new CountDownLatch(1);

        Room(String name, int gameId) {
            this.name = name;
            this.gameId = gameId;
        }
    }

    private static BackendServer shared;

    /**
     * One backend for the tests of this JVM, started on first use at the address the app's
     * GameAPI.baseUrl setting names (the build sets it to a free port of 127.0.0.1); without the
     * setting, on a free port that the setting then names.
     */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) {
            shared = new BackendServer();
            String url = System.getProperty("GameAPI.baseUrl", "");
            if (url.startsWith("http://127.0.0.1:")) {
                shared.start(okhttp3.HttpUrl.get(url).port());
            } else {
                System.setProperty("GameAPI.baseUrl", shared.start());
            }
        }
        return shared;
    }

    public BackendServer() {
        this("stubs/server/games.json");
    }

    public BackendServer(String gamesFile) {
        this.gamesFile = gamesFile;
        server.setDispatcher(this);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL ("http://127.0.0.1:port/"). */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        String base = url();
        String text = new String(Files.readAllBytes(Paths.get(gamesFile)), StandardCharsets.UTF_8)
                .replace("{base}/", base);
        JsonObject data = new JsonParser().parse(text).getAsJsonObject();
        tabs = data.getAsJsonArray("tabs");
        for (JsonElement game : data.getAsJsonArray("games")) {
            games.add(game.getAsJsonObject());
        }
        GameFiles.fillMd5(games);
        return base;
    }

    /** "http://127.0.0.1:port/": by address, as the server listens only there. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The game results this player uploaded (their game_info), oldest first. */
    public List<JsonObject> resultsOf(String uuid) {
        Player player = playersByUuid.get(uuid);
        return player == null ? new ArrayList<>() : player.results;
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(args.length > 1 ? args[1] : "stubs/server/games.json");
        System.out.println("backend stand-in at " + backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        try {
            if (GameFiles.handles(path)) {
                return GameFiles.dispatch(path, games);
            }
            if (path.startsWith("/avatars/")) {
                return avatar(request, path);
            }
            if (!"POST".equals(request.getMethod())) {
                return new MockResponse().setResponseCode(405);
            }
            JsonObject body = parseBody(request);
            if (body == null) {
                return reply(BAD_REQUEST, "body is not a JSON object", JsonNull.INSTANCE);
            }
            JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
            Player self = playersByToken.get(token(request));
            switch (path) {
                case "/v1/players/login": return login(data);
                case "/v1/games/home": return home();
                case "/v1/games/getgames": return getGames(data);
                case "/v1/games/getonlinenum": return onlineNumbers(data);
                case "/v1/pk/getroom": return getRoom(data);
                case "/v1/pk/join": return join(data);
                case "/v1/players/detail": return detail(self, data);
                default: break;
            }
            if (self == null) {
                return reply(NO_SESSION, "invalid token", JsonNull.INSTANCE);
            }
            switch (path) {
                case "/v1/games/upload_result": return uploadResult(self, data);
                case "/v1/players/praise": return praise(self, data);
                case "/v1/players/praise_message": return praiseMessage(self, data);
                case "/v1/players/avatar_upload_url": return avatarUploadUrl(self, data);
                case "/v1/players/edit": return edit(self, data);
                case "/v1/players/logout": return logout(request);
                default: return new MockResponse().setResponseCode(NOT_FOUND);
            }
        } catch (RuntimeException e) {
            return reply(BAD_REQUEST, String.valueOf(e), JsonNull.INSTANCE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new MockResponse().setResponseCode(503);
        }
    }

    private static String token(RecordedRequest request) {
        String token = request.getHeader("x-player-token");
        return token == null ? "" : token;
    }

    private static JsonObject parseBody(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static MockResponse reply(int status, String msg, JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("status", status);
        root.addProperty("msg", msg);
        root.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(root.toString());
    }

    private static String string(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int integer(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private JsonObject userInfo(Player p) {
        JsonObject info = new JsonObject();
        info.addProperty("uuid", p.uuid);
        info.addProperty("nickname", p.nickname);
        info.addProperty("avatar", p.avatar);
        info.addProperty("sex", p.sex);
        info.addProperty("birthday", p.birthday);
        info.addProperty("address", p.address);
        info.addProperty("type", p.type);
        info.addProperty("platform_type", p.platformType);
        info.addProperty("platform_uuid", p.platformUuid);
        info.addProperty("playerid", p.playerId);
        return info;
    }

    // {"data":{"platform_type","platform_uuid","user_info":{nickname,avatar,...}}}: the same
    // platform account always maps to the same player; every login hands out a new token.
    private MockResponse login(JsonObject data) {
        int platformType = integer(data, "platform_type", -1);
        String platformUuid = string(data, "platform_uuid", "");
        if (platformType < 1 || platformUuid.isEmpty()) {
            return reply(BAD_REQUEST, "platform_type and platform_uuid are required", JsonNull.INSTANCE);
        }
        JsonObject given = data.has("user_info") ? data.getAsJsonObject("user_info") : new JsonObject();
        String uuid = UUID.nameUUIDFromBytes((platformType + ":" + platformUuid).getBytes(StandardCharsets.UTF_8)).toString();
        Player player = playersByUuid.get(uuid);
        if (player == null) {
            player = new Player();
            player.uuid = uuid;
            player.platformType = platformType;
            player.platformUuid = platformUuid;
            player.playerId = nextPlayerId.getAndIncrement();
            player.nickname = string(given, "nickname", "Player" + player.playerId);
            player.avatar = string(given, "avatar", "");
            playersByUuid.put(uuid, player);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        playersByToken.put(token, player);
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("token", token);
        loginInfo.add("user_info", userInfo(player));
        return reply(OK, "ok", loginInfo);
    }

    private JsonArray gamesOfTab(int tabId) {
        JsonArray list = new JsonArray();
        for (JsonObject game : games) {
            if (tabId == 0 || integer(game, "tabid", 0) == tabId) {
                list.add(game.deepCopy());
            }
        }
        return list;
    }

    // One card per tab of the data file, keyed by its position, holding that tab's games.
    private MockResponse home() {
        JsonObject cards = new JsonObject();
        int key = 1;
        for (JsonElement t : tabs) {
            JsonObject tab = t.getAsJsonObject();
            JsonArray list = gamesOfTab(integer(tab, "tabid", 0));
            if (list.size() == 0) {
                continue;
            }
            JsonObject card = new JsonObject();
            card.addProperty("show_type", integer(tab, "show_type", 1));
            card.addProperty("tabname", string(tab, "tabname", ""));
            card.add("game_list", list);
            cards.add(String.valueOf(key++), card);
        }
        return reply(OK, "ok", cards);
    }

    // {"data":{"page","limit","query":{"tabid"}}} -> {"page_data":[...],"page_num":pages}
    private MockResponse getGames(JsonObject data) {
        int page = Math.max(1, integer(data, "page", 1));
        int limit = Math.max(1, integer(data, "limit", 10));
        JsonObject query = data.has("query") ? data.getAsJsonObject("query") : new JsonObject();
        JsonArray all = gamesOfTab(integer(query, "tabid", 0));
        JsonArray pageData = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            pageData.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("page_data", pageData);
        result.addProperty("page_num", (all.size() + limit - 1) / limit);
        return reply(OK, "ok", result);
    }

    // {"data":{"gameids":[..]}} -> {"<id>": players online}: the game's own count plus the players
    // now waiting in its PK rooms; an unknown id counts 0.
    private MockResponse onlineNumbers(JsonObject data) {
        JsonObject counts = new JsonObject();
        JsonArray ids = data.has("gameids") ? data.getAsJsonArray("gameids") : new JsonArray();
        for (JsonElement id : ids) {
            int gid = id.getAsInt();
            int count = 0;
            for (JsonObject game : games) {
                if (integer(game, "gameid", -1) == gid) {
                    count = integer(game, "online_count", 0);
                }
            }
            for (Room room : rooms.values()) {
                if (room.gameId == gid) {
                    count += (room.host != null ? 1 : 0) + (room.guest != null ? 1 : 0);
                }
            }
            counts.addProperty(String.valueOf(gid), count);
        }
        return reply(OK, "ok", counts);
    }

    // {"data":{"game_info":{"roomid","gid","state","detail"}}}: remembered as played by the caller,
    // and kept among his results when it has a detail of the players.
    private MockResponse uploadResult(Player self, JsonObject data) {
        JsonObject info = data.has("game_info") ? data.getAsJsonObject("game_info") : null;
        if (info == null || !info.has("gid")) {
            return reply(BAD_REQUEST, "game_info.gid is required", JsonNull.INSTANCE);
        }
        synchronized (self.played) {
            self.played.remove(info.get("gid").getAsInt());
            self.played.add(info.get("gid").getAsInt());
        }
        if (info.has("detail") && info.getAsJsonArray("detail").size() > 0) {
            self.results.add(info);
        }
        JsonObject result = new JsonObject();
        result.addProperty("gid", info.get("gid").getAsInt());
        result.addProperty("played", self.played.size());
        return reply(OK, "ok", result);
    }

    // {"data":{"gameid","uuid"}} -> {"room_name"}: a new room hosted by uuid.
    private MockResponse getRoom(JsonObject data) {
        Player host = playersByUuid.get(string(data, "uuid", ""));
        if (host == null) {
            return reply(NO_SESSION, "unknown player", JsonNull.INSTANCE);
        }
        Room room = new Room(String.valueOf(100000 + nextRoom.getAndIncrement()), integer(data, "gameid", 0));
        room.host = host;
        rooms.put(room.name, room);
        JsonObject result = new JsonObject();
        result.addProperty("room_name", room.name);
        return reply(OK, "ok", result);
    }

    // {"data":{"gameid","room_name","uuid","is_host"}}: the host waits for a guest; a guest's join
    // completes the room. Both get {"p1","p2","room_id","gameid"}.
    private MockResponse join(JsonObject data) throws InterruptedException {
        Room room = rooms.get(string(data, "room_name", ""));
        Player player = playersByUuid.get(string(data, "uuid", ""));
        if (room == null || player == null) {
            return reply(NOT_FOUND, "no such room or player", JsonNull.INSTANCE);
        }
        boolean isHost = data.has("is_host") && data.get("is_host").getAsBoolean();
        if (!isHost) {
            if (room.guest != null && room.guest != player) {
                return reply(BAD_REQUEST, "room is full", JsonNull.INSTANCE);
            }
            room.guest = player;
            room.joined.countDown();
        } else if (!room.joined.await(joinWaitSeconds, TimeUnit.SECONDS)) {
            rooms.remove(room.name);
            return reply(NOT_FOUND, "nobody joined", JsonNull.INSTANCE);
        }
        JsonObject battle = new JsonObject();
        battle.add("p1", userInfo(room.host));
        battle.add("p2", userInfo(room.guest));
        battle.addProperty("room_id", room.name);
        battle.addProperty("gameid", room.gameId);
        return reply(OK, "ok", battle);
    }

    // {"data":{"uuid","isai"}} -> {"games","praise":{"praisecount","is_praised"},"player"}
    private MockResponse detail(Player self, JsonObject data) {
        Player target = playersByUuid.get(string(data, "uuid", ""));
        JsonObject result = new JsonObject();
        JsonArray played = new JsonArray();
        JsonObject praise = new JsonObject();
        JsonObject player = new JsonObject();
        if (target != null) {
            List<Integer> ids;
            synchronized (target.played) {
                ids = new ArrayList<>(target.played);
            }
            for (int i = ids.size() - 1; i >= 0; i--) {
                for (JsonObject game : games) {
                    if (integer(game, "gameid", -1) == ids.get(i)) {
                        played.add(game.deepCopy());
                    }
                }
            }
            player = userInfo(target);
        } else {
            for (String key : new String[]{"birthday", "address", "sex", "playerid"}) {
                player.add(key, JsonNull.INSTANCE);
            }
        }
        praise.addProperty("praisecount", target == null ? 0 : target.praisedBy.size());
        praise.addProperty("is_praised", target != null && self != null && target.praisedBy.contains(self.uuid));
        result.add("games", played);
        result.add("praise", praise);
        result.add("player", player);
        return reply(OK, "ok", result);
    }

    // {"data":{"uuid"}}: the caller praises uuid (once).
    private MockResponse praise(Player self, JsonObject data) {
        Player target = playersByUuid.get(string(data, "uuid", ""));
        if (target == null) {
            return reply(NOT_FOUND, "unknown player", JsonNull.INSTANCE);
        }
        target.praisedBy.add(self.uuid);
        JsonObject result = new JsonObject();
        result.addProperty("praisecount", target.praisedBy.size());
        return reply(OK, "ok", result);
    }

    // {"data":{"uuid"}} -> {"praise": whether the caller praised uuid, "praisecount"}
    private MockResponse praiseMessage(Player self, JsonObject data) {
        Player target = playersByUuid.get(string(data, "uuid", ""));
        if (target == null) {
            return reply(NOT_FOUND, "unknown player", JsonNull.INSTANCE);
        }
        JsonObject result = new JsonObject();
        result.addProperty("praise", target.praisedBy.contains(self.uuid));
        result.addProperty("praisecount", target.praisedBy.size());
        return reply(OK, "ok", result);
    }

    // {"data":{"filetype"}} -> a URL on this server that takes the image by PUT and serves it by GET.
    private MockResponse avatarUploadUrl(Player self, JsonObject data) {
        String type = string(data, "filetype", "png").replaceAll("[^A-Za-z0-9]", "");
        String url = url() + "avatars/" + self.uuid + "-" + UUID.randomUUID().toString().substring(0, 8) + "." + type;
        return reply(OK, "ok", new com.google.gson.JsonPrimitive(url));
    }

    private MockResponse avatar(RecordedRequest request, String path) {
        if ("PUT".equals(request.getMethod())) {
            avatars.put(path, request.getBody().readByteArray());
            return new MockResponse().setResponseCode(200);
        }
        byte[] image = avatars.get(path);
        if (image == null) {
            return new MockResponse().setResponseCode(NOT_FOUND);
        }
        return new MockResponse().setHeader("Content-Type", "image/" + path.substring(path.lastIndexOf('.') + 1))
                .setBody(new Buffer().write(image));
    }

    // {"data":{"user_info":{nickname,sex,avatar,address,birthday}}} -> the updated user_info
    private MockResponse edit(Player self, JsonObject data) {
        JsonObject info = data.has("user_info") ? data.getAsJsonObject("user_info") : new JsonObject();
        String nickname = string(info, "nickname", "");
        if (!nickname.isEmpty()) {
            self.nickname = nickname;
        }
        self.sex = integer(info, "sex", self.sex);
        self.avatar = string(info, "avatar", self.avatar);
        self.address = string(info, "address", self.address);
        self.birthday = string(info, "birthday", self.birthday);
        return reply(OK, "ok", userInfo(self));
    }

    private MockResponse logout(RecordedRequest request) {
        Player player = playersByToken.remove(token(request));
        JsonObject result = new JsonObject();
        result.addProperty("uuid", player.uuid);
        return reply(OK, "ok", result);
    }

    /** The player a token belongs to, as login handed it out (null after logout). */
    public String uuidOfToken(String token) {
        Player player = playersByToken.get(token);
        return player == null ? null : player.uuid;
    }
}
