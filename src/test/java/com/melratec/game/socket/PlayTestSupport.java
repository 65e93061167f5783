package com.melratec.game.socket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.melratec.game.client.MessageHost;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.page.PageController;
import com.melratec.game.stats.ChatStatsReporter;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;
import com.melratec.stubserver.GameSocketServer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared pieces of the play-together tests: clients on the stand-in game server, a host that
 * records what it is shown, and waiting on the main looper.
 */
public final class PlayTestSupport {
    private PlayTestSupport() {
    }

    /** A client as GameModule.createGameClient builds it, on the given server. */
    public static GameSocketClient client(String url, MessageHost host) {
        GameSocketClient.Builder builder = new GameSocketClient.Builder(RuntimeEnvironment.getApplication());
        builder.serverUrl = url;
        builder.autoReconnect = true;
        GameSocketClient client = new GameSocketClient(builder);
        client.registerHost(host);
        client.connect();
        return client;
    }

    /** The app's own client: the server's messages reach the page's controller as MainActivity.dispatchMessage hands them on. */
    public static GameSocketClient ownClient(String url, final PageController page) {
        return client(url, new MessageHost() {
            @Override
            public void showMessage(String payload, String type) {
                page.showMessage(true, payload, type);
            }

            @Override
            public boolean isImmersiveMode() {
                return true;
            }
        });
    }

    /**
     * A client of another player's device: it plays no part in this app's process, so the app's own
     * client stays the one it sends through (ChatStatsReporter.client).
     */
    public static GameSocketClient otherPlayer(String url, MessageHost host) {
        GameSocketClient own = ChatStatsReporter.client;
        GameSocketClient client = client(url, host);
        ChatStatsReporter.client = own;
        return client;
    }

    /** Logs the player in as the app does after /v1/players/login. */
    public static void login(String uuid, String nickname) {
        UserInfo me = new UserInfo();
        me.uuid = uuid;
        me.nickname = nickname;
        UserSession.getInstance().setLoginData(1, me, "token-" + uuid);
    }

    /** A player's profile as the client sends it. */
    public static JsonObject player(String uuid, String nickname) {
        JsonObject player = new JsonObject();
        player.addProperty("uuid", uuid);
        player.addProperty("nickname", nickname);
        return player;
    }

    /** The stand-in backend and game server, started before the app so that GameAPI takes both addresses. */
    public static GameSocketServer startServers() throws IOException {
        BackendServer.shared();
        return GameSocketServer.shared();
    }

    /** A page's root view, the content of a started activity. */
    public static RelativeLayout pageRoot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        return root;
    }

    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static final class RecordingHost implements MessageHost {
        public final List<String[]> messages = new CopyOnWriteArrayList<>();

        @Override
        public void showMessage(String payload, String type) {
            messages.add(new String[]{payload, type});
        }

        @Override
        public boolean isImmersiveMode() {
            return true;
        }

        public String last(String type) {
            String found = null;
            for (String[] message : messages) {
                if (message[1].equals(type)) {
                    found = message[0];
                }
            }
            return found;
        }
    }
}
