package com.melratec.game.main.page.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.common.cloudcfg.pull.PullCloudConfig;
import com.melratec.game.LauncherDriver;
import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.UserSession;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Promote page's back alert, hot pendant and music, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PromotePageTest {
    private LauncherDriver app;

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    @After
    public void finish() throws Exception {
        if (app != null) {
            app.finish();
        }
        cloudConfig("[]");
    }

    @Test
    public void backAlertFollowsTheCloudRulesAndItsButtons() throws Exception {
        app = new LauncherDriver();
        GameTestHost.idleUntil("guest login", () -> UserSession.getInstance().isLoggedIn());

        // a new user (installed less than newuser_protect hours ago) gets no alert after a play
        cloudConfig("[" + backAlert(Integer.MAX_VALUE / 2, 1) + "]");
        playAndComeBack();
        assertFalse(alertShowing());

        // past the protection it shows; the back key cancels it, and today's one alert is spent
        cloudConfig("[" + backAlert(0, 1) + "]");
        playAndComeBack();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alertShowing());
        assertEquals(1, PromoteSp.getBackAlertShowToday());
        alert.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals(1, PromoteSp.getBackAlertClickCancel());
        playAndComeBack();
        assertFalse(alertShowing());

        // two a day: it shows again; its close button counts a cancel, its button opens the game centre
        cloudConfig("[" + backAlert(0, 3) + "]");
        playAndComeBack();
        assertTrue(alertShowing());
        assertTrue(alert.findViewById(R.id.alert_close).performClick());
        assertFalse(alert.isShowing());
        assertEquals(2, PromoteSp.getBackAlertClickCancel());
        GlobalPref.getInstance(1).putInt("promote_back_alert_click_cancel", 0);
        playAndComeBack();
        assertTrue(alertShowing());
        assertTrue(alert.findViewById(R.id.alert_btn).performClick());
        GameTestHost.idleUntil("game centre", () -> Navigator.getInstance().getCurrentScreen() instanceof EntrancePagePresenter.EntranceLaunchParams);
        assertEquals(1, PromoteSp.getBackAlertClickTry());
    }

    @Test
    public void hotPendantShowsByTheCloudRulesAndPlaysItsGame() throws Exception {
        app = new LauncherDriver();
        cloudConfig("[" + hanger(1, 2, 0) + "]");
        comeBack();
        GameTestHost.idleUntil("hot pendant", () -> app.find(R.id.hot_pendant) != null);
        assertEquals("Rhythm Run", ((TextView) app.find(R.id.pendant_tv)).getText().toString());

        // a tap plays the pendant's game and keeps the version it showed: the same version stays hidden
        app.click(R.id.hot_pendant);
        Intent game = GameTestHost.awaitStarted(PelviToWebViewActivity.class);
        assertEquals("102", game.getStringExtra("extra_app_id"));
        assertNull(app.find(R.id.hot_pendant));
        comeBack();
        assertNull(app.find(R.id.hot_pendant));

        // a newer version shows it again, but not to a new user, nor with the switch off
        cloudConfig("[" + hanger(1, 3, Integer.MAX_VALUE / 2) + "]");
        comeBack();
        assertNull(app.find(R.id.hot_pendant));
        cloudConfig("[" + hanger(0, 3, 0) + "]");
        comeBack();
        assertNull(app.find(R.id.hot_pendant));
        cloudConfig("[" + hanger(1, 3, 0) + "]");
        comeBack();
        assertNotNull(app.find(R.id.hot_pendant));
    }

    @Test
    public void musicButtonTogglesTheMusicAndTheChoiceOutlivesLeavingThePage() throws Exception {
        // the device plays the app's music file
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app = new LauncherDriver();
        assertEquals(1, players.size());
        MediaPlayer music = players.get(0);

        app.click(R.id.btn_music);
        assertTrue(music.isPlaying());
        assertIcon(R.drawable.icon_pt2_button_music_pressed);
        // leaving the page pauses the music, coming back plays it again
        app.main.pause();
        assertFalse(music.isPlaying());
        app.main.resume();
        assertTrue(music.isPlaying());

        app.click(R.id.btn_music);
        assertFalse(music.isPlaying());
        assertIcon(R.drawable.icon_pt2_button_music_unpressed);
        comeBack();
        assertFalse(music.isPlaying());

        app.click(R.id.btn_music);
        assertTrue(music.isPlaying());
        assertIcon(R.drawable.icon_pt2_button_music_pressed);
    }

    private void assertIcon(int drawable) {
        assertEquals(app.main.get().getDrawable(drawable).getConstantState(), app.find(R.id.btn_music).getBackground().getConstantState());
    }

    /** The app goes to the background and comes back to the front. */
    private void comeBack() {
        app.main.pause().stop();
        app.main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String hanger(int show, int version, int newUserProtectHours) {
        return "{\"func_type\":3,\"section\":\"mainpage_hanger\",\"content\":{\"show\":\"" + show + "\",\"id\":\"102\","
                + "\"ver_fresh\":\"" + version + "\",\"newuser_protect\":\"" + newUserProtectHours + "\"}}";
    }

    /** Play on the Promote page, then the app comes back to the front as when the game ends. */
    private void playAndComeBack() throws Exception {
        app.click(R.id.home_btn_play);
        comeBack();
    }

    private static boolean alertShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.alert_btn) != null;
    }

    private static String backAlert(int newUserProtectHours, int dailyTimes) {
        return "{\"func_type\":3,\"section\":\"backalert\",\"content\":{\"newuser_protect\":\"" + newUserProtectHours
                + "\",\"dailytimes\":\"" + dailyTimes + "\"}}";
    }

    /** The device's cloud config store holds these items and the SDK's refresh has read them. */
    static void cloudConfig(String items) throws Exception {
        PullCloudConfig cloud = PullCloudConfig.getInstance();
        GameTestHost.idleUntil("cloud config set up", () -> cloud.initialized && cloud.context != null);
        File store = new File(cloud.context.getFilesDir(), "cloudcfg/items.json");
        store.getParentFile().mkdirs();
        Files.write(store.toPath(), items.getBytes(StandardCharsets.UTF_8));
        File pullSwitch = new File(Environment.getExternalStorageDirectory(), ".cmsconfig/pullconfig");
        pullSwitch.getParentFile().mkdirs();
        pullSwitch.createNewFile();
        CubeCfgDataWrapper.refresh();
    }
}
