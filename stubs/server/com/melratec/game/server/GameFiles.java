/*
 * Stand-in for the game file host the backend's catalogue points at, a separate handler of BackendServer:
 * - GET /games/<gameid>.zip: the Cocos game of that id, a zip (project.json, main.js) built from the id; the same
 *   id gives the same bytes, and fillMd5 puts their md5 into the catalogue's game_data.md5;
 * - GET /ads/game_ads.json: the H5 games' ad configuration (the document the cloud config's "melratec_game_ads" URL
 *   names), one "default" scene with an interstitial and a rewarded-video unit for each H5 game of the catalogue.
 */
package com.melratec.game.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class GameFiles {
    private static final Pattern ZIP = Pattern.compile("/games/(\\d+)\\.zip");

    private GameFiles() {
    }

    static boolean handles(String path) {
        return path.startsWith("/games/") || path.startsWith("/ads/");
    }

    static MockResponse dispatch(String path, List<JsonObject> games) {
        Matcher zip = ZIP.matcher(path);
        if (zip.matches()) {
            int gameId = Integer.parseInt(zip.group(1));
            if (find(games, gameId) == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(zip(gameId)));
        }
        if (path.equals("/ads/game_ads.json")) {
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(adConfig(games).toString());
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Writes the md5 of each Cocos game's zip into its game_data. */
    static void fillMd5(List<JsonObject> games) {
        for (JsonObject game : games) {
            JsonObject data = game.getAsJsonObject("game_data");
            if (data != null && data.has("location") && data.get("location").getAsString().endsWith(".zip")) {
                data.addProperty("md5", md5(zip(game.get("gameid").getAsInt())));
            }
        }
    }

    /** The Cocos game of this id: its project file and its script. */
    public static byte[] zip(int gameId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            put(out, "project.json", "{\"gameId\":" + gameId + ",\"engine\":\"cocos2d-js\",\"main\":\"main.js\"}");
            put(out, "main.js", "cc.game.run(" + gameId + ");\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream out, String name, String text) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0L);
        out.putNextEntry(entry);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject adConfig(List<JsonObject> games) {
        JsonArray ids = new JsonArray();
        for (JsonObject game : games) {
            JsonObject data = game.getAsJsonObject("game_data");
            if (data == null || !data.has("location") || data.get("location").getAsString().endsWith(".zip")) {
                continue;
            }
            String gameId = game.get("gameid").getAsString();
            JsonObject scene = new JsonObject();
            scene.addProperty("game_scene_name", "default");
            scene.addProperty("interstitial_id", "interstitial-" + gameId);
            scene.addProperty("reward_video_id", "rewarded-" + gameId);
            JsonArray scenes = new JsonArray();
            scenes.add(scene);
            JsonObject entry = new JsonObject();
            entry.addProperty("game_id", gameId);
            entry.add("game_scene_list", scenes);
            ids.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("game_ids", ids);
        JsonObject config = new JsonObject();
        config.addProperty("status", BackendServer.OK);
        config.addProperty("version", String.valueOf(ids.size()));
        config.add("data", data);
        return config;
    }

    private static JsonObject find(List<JsonObject> games, int gameId) {
        for (JsonObject game : games) {
            if (game.get("gameid").getAsInt() == gameId) {
                return game;
            }
        }
        return null;
    }
}
