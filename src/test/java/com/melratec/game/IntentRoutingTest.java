package com.melratec.game;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.playing.handler.GameToClientHandler;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.notification.NotificationReporter;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.main.page.room.RoomState;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.UserSession;
import com.melratec.stubserver.CollectorServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The intents that reach the running (singleTask) MainActivity from the game process, a notification and
 * the arcade shortcut, each opening the page IntentRouter names for it.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentRoutingTest {
    private static CollectorServer collector;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
        collector = CollectorServer.shared();
    }

    @After
    public void endProcess() {
        main.pause().stop().destroy();
        Navigator.getInstance().onDestroy();
        UserSession.clearInstance();
        GameTestHost.endProcesses();
    }

    @Test
    public void gameProcessRequestsOpenMatchRoomGameCentreAndPromotePages() throws Exception {
        LauncherDriver app = new LauncherDriver();
        main = app.main;
        app.openFriendMatch();
        app.click(R.id.friend_match_create);
        GameTestHost.idleUntil("the chat room", () -> Navigator.getInstance().getCurrentScreen() instanceof RoomState.RoomInfo);
        Screen room = Navigator.getInstance().getCurrentScreen();
        collector.records.clear();

        // the room's game runs in the :game process, which asks for another opponent of game 202
        fromGame("onChangeOpponent", "202");
        GameTestHost.idleUntil("the match page of Note Battle", () -> Navigator.getInstance().getCurrentScreen() instanceof MatchPresenter.CurrentGameHolder
                && app.find(R.id.match_game_name_tv) != null && "Note Battle".equals(((TextView) app.find(R.id.match_game_name_tv)).getText().toString()));

        // the friend went back to the room: its page comes back from under the match page
        fromGame("onOpponentBackRoom", "friend-uuid");
        GameTestHost.idleUntil("the room again", () -> Navigator.getInstance().getCurrentScreen() == room);

        // home from the game: the game centre as reached through the Promote page (its source in the stats)
        fromGame("onBackToHome", null);
        GameTestHost.idleUntil("the game centre", () -> Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
        awaitRecord("melratec_pkg_box", "source", "2");

        // the game ended: with the promotion not completed, the Promote page
        fromGame("onKillProcess", null);
        GameTestHost.idleUntil("the promote page", () -> Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);
    }

    @Test
    public void arcadeShortcutColdStartAndNotificationOpenTheGameCentreWithTheirSources() throws Exception {
        // the shortcut the Promote build pins (EntrancePage) starts the app's activity itself, not the splash
        coldStart(new Intent("android.intent.action.MAIN").setClass(MelraTecApplication.getInstance(), MainActivity.class)
                .putExtra("extra_shortcut_from", "shortcut_id_promote_arcade"));
        GameTestHost.idleUntil("the game centre", () -> Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
        awaitRecord("melratec_pkg_box", "source", "3");
        assertTrue(GlobalPref.getInstance(1).getBoolean("arcade_shortcut_created", false));

        // back to the Promote page, the app goes to the background, and a notification is tapped
        main.get().onBackPressed();
        GameTestHost.idleUntil("the promote page", () -> Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);
        main.pause().stop();
        deliver(new NotificationReporter().createIntent(1));
        GameTestHost.idleUntil("the game centre", () -> Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
        awaitRecord("melratec_game_homepage", "source", "3");
    }

    @Test
    public void notificationTappedWhileTheAppIsNotRunningOpensTheGameCentre() throws Exception {
        coldStart(new NotificationReporter().createIntent(1));
        GameTestHost.idleUntil("the game centre", () -> Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
        awaitRecord("melratec_game_homepage", "source", "3");
    }

    /** The app's process starts (its providers, the device's id) with the activity the intent names. */
    private void coldStart(Intent intent) throws InterruptedException {
        collector.records.clear();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        GameTestHost.declareProcesses();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The game process, in front of the app, sends its event; the app's activity gets the intent the event starts. */
    private void fromGame(String event, String data) throws InterruptedException {
        main.pause().stop();
        new GameToClientHandler().sendStringEvent(event, data);
        deliver(GameTestHost.awaitStarted(MainActivity.class));
    }

    /** As Android brings a stopped singleTask activity back with a new intent. */
    private void deliver(Intent intent) {
        main.restart();
        main.newIntent(intent);
        main.resume();
    }

    private static void awaitRecord(String table, String field, String value) throws InterruptedException {
        boolean[] found = new boolean[1];
        GameTestHost.idleUntil(table + " " + field + "=" + value, () -> {
            for (CollectorServer.Record record; !found[0] && (record = collector.records.poll()) != null; ) {
                found[0] = record.table.equals(table) && value.equals(record.fields.get(field));
            }
            return found[0];
        });
    }
}
