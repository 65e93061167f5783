package com.melratec.game.main.room.battlewait;

import static com.melratec.game.socket.PlayTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;
import com.melratec.stubserver.GameSocketServer;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Battle room (job 19): the host opens a PK room on the backend and waits; a friend joins it by
 * its name and the host's page shows him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class BattleWaitPresenterTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startServers() throws Exception {
        // Before the app starts, so GameAPI takes both stand-ins' addresses.
        backend = BackendServer.shared();
        GameSocketServer.shared();
    }

    @Test
    public void friendJoiningTheRoomIsShown() throws Exception {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "b1b2c3d4e5f60718");
        AtomicReference<ApiResponse<LoginInfo>> reply = new AtomicReference<>();
        UserSession.getInstance().loginAsGuest().subscribe(reply::set);
        until("the guest login", () -> reply.get() != null);
        UserSession.getInstance().setLoginData(1, reply.get().data.userInfo, reply.get().data.token);
        String friendUuid = post(backend, "/v1/players/login",
                "{\"data\":{\"platform_type\":1,\"platform_uuid\":\"friend-device\",\"user_info\":{\"nickname\":\"Friend\"}}}")
                .getAsJsonObject("data").getAsJsonObject("user_info").get("uuid").getAsString();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        BattleWaitPage page = new BattleWaitPage(root, activity);
        BattleWaitPresenter presenter = new BattleWaitPresenter(page);
        page.battleRoom = presenter;
        GameBean game = new GameBean();
        game.setGameid(3);
        game.setTitle("Game 3");
        presenter.onEnter(new BattleWaitPresenter.BattleWaitParams(game));
        until("the room name", () -> presenter.roomName != null);
        assertEquals(presenter.roomName, page.mRoomTv.getText().toString());

        post(backend, "/v1/pk/join", "{\"data\":{\"gameid\":3,\"room_name\":\"" + presenter.roomName
                + "\",\"uuid\":\"" + friendUuid + "\",\"is_host\":false}}");
        until("the friend on the page", () -> "Friend".equals(page.mOpponentName.getText().toString()));
        assertEquals(View.VISIBLE, page.mReadyForBattle.getVisibility());
    }

    private static JsonObject post(BackendServer backend, String path, String json) throws Exception {
        Request request = new Request.Builder().url(backend.url() + path.substring(1))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }
}
