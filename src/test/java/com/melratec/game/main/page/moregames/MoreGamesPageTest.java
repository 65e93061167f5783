package com.melratec.game.main.page.moregames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melratec.game.LauncherDriver;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.BackendServer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The more-games list pages on as the user pulls up. The backend's catalogue here holds
 * the stand-in's games and seven more H5 games outside the home tabs, so that the list runs to a second page.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesPageTest {
    private LauncherDriver app;

    @BeforeClass
    public static void startBackend() throws Exception {
        JsonObject catalogue = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/games.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (int i = 1; i <= 7; i++) {
            JsonObject game = new JsonParser().parse("{\"gameid\":50" + i + ",\"tabid\":5,\"title\":\"Extra " + i
                    + "\",\"game_type\":2,\"online_count\":" + i + ",\"game_data\":{\"location\":\"{base}/h5/50" + i
                    + "/index.html\",\"ver\":1,\"sub_game_type\":0,\"sdk_ver\":19,\"img_square\":\"{base}/img/102.png\"}}")
                    .getAsJsonObject();
            catalogue.getAsJsonArray("games").add(game);
        }
        File file = File.createTempFile("games", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        // at the address the build names for the backend, as BackendServer.shared() would be
        String url = System.getProperty("GameAPI.baseUrl", "");
        BackendServer backend = new BackendServer(file.getPath());
        if (url.startsWith("http://127.0.0.1:")) {
            backend.start(HttpUrl.get(url).port());
        } else {
            System.setProperty("GameAPI.baseUrl", backend.start());
        }
    }

    @After
    public void finish() {
        if (app != null) {
            app.finish();
        }
    }

    @Test
    public void pullingUpAppendsTheNextPageAndTheLastPageEndsTheList() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        GameTestHost.idleUntil("all games item", () -> app.find(R.id.all_game_item) != null);
        app.click(R.id.all_game_item);
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof MoreGamesPresenter.PresenterModel);
        RecyclerView list = (RecyclerView) app.find(R.id.more_games_recyclerview);
        // page 1: the 10 first games, of which the multiplayer and too-new ones are left out
        GameTestHost.idleUntil("first page", () -> list.getAdapter().getItemCount() == 7);

        assertEquals(app.main.get().getString(R.string.game_load_succeed), pullUp(list));
        GameTestHost.idleUntil("second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("Extra 7", lastRow(list));

        // that was the last page
        assertEquals(app.main.get().getString(R.string.game_main_bottom), pullUp(list));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** Scrolls to the end and drags the list up past the footer; the footer's text when the load is over. */
    private String pullUp(RecyclerView list) throws InterruptedException {
        GameTestHost.idleUntil("footer at rest", () -> ((RefreshLayout) app.find(R.id.refreshLayout)).getState() == RefreshState.None);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View layout = app.find(R.id.refreshLayout);
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        for (int y = 1460; y >= 900; y -= 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500 - y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 500, 900, 0));
        // the footer springs back, and its text with it, half a second after the load is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return ((TextView) ((ViewGroup) layout).findViewById(1)).getText().toString();
    }

    private String lastRow(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.find(R.id.more_games_recyclerview); // lays the screen out
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return ((TextView) last.findViewById(R.id.game_name)).getText().toString();
    }
}
