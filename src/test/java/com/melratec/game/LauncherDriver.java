package com.melratec.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.UserSession;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does (SplashActivity, then MainActivity on the Promote page) and works its screen
 * as a user does: the job tests' common driver. Call GameTestHost.startServers() from @BeforeClass first.
 */
public class LauncherDriver {
    public final ActivityController<MainActivity> main;
    private final View root;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

    public LauncherDriver() throws InterruptedException {
        // as on a device: the manifest's providers start with the process (the Facebook SDK initialises in one),
        // and the device has an id, where DeviceInfo.getAndroidId reads it
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        GameTestHost.declareProcesses();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        root = main.get().getWindow().getDecorView();
        GameTestHost.idleUntil("promote page", () -> Navigator.getInstance().getCurrentPage() instanceof PromotePresenter
                && find(R.id.home_btn_play) != null && find(R.id.title_menu) != null);
    }

    /** The activity ends, and the process-wide singletons with it, so that the next test starts a fresh process. */
    public void finish() {
        main.pause().stop().destroy();
        Navigator.getInstance().onDestroy();
        UserSession.clearInstance();
    }

    /** Taps the Promote page's game-centre entry (the style group) once the page's guest login is done. */
    public void openGameCentre() throws InterruptedException {
        GameTestHost.idleUntil("promote login", () -> UserSession.getInstance().isLoggedIn() && find(R.id.style1_group) != null);
        click(R.id.style1_group);
    }

    /** The game centre's friend match entry. */
    public void openFriendMatch() throws InterruptedException {
        openGameCentre();
        GameTestHost.idleUntil("friend match entry", () -> find(R.id.battle_room_item) != null);
        click(R.id.battle_room_item);
    }

    /** The drawer button, then the profile panel's row. */
    public void openDrawerRow(int row) throws InterruptedException {
        click(R.id.title_menu);
        GameTestHost.idleUntil("drawer open", () -> find(R.id.profile_list) != null);
        clickRow(R.id.profile_list, row);
    }

    public void click(int id) {
        View view = find(id);
        assertNotNull("view " + id, view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public void clickRow(int listId, int row) {
        RecyclerView list = (RecyclerView) find(listId);
        assertNotNull("list " + listId, list);
        assertTrue(list.getChildAt(row).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out, draws it (which runs the drawer's slide) and returns the last shown view with the id (the page on top). */
    public View find(int id) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(canvas);
        return find(root, id);
    }

    /** The list row (a RecyclerView's child) under the view that shows this title, or null. */
    public static View rowOf(View view, String title) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = view.getId() == id ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = find(((ViewGroup) view).getChildAt(i), id);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}
