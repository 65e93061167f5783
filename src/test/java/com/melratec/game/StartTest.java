/*
 * Drives the app's launch under Robolectric with native graphics. It builds SplashActivity, takes
 * the intent that activity started, builds MainActivity from that intent and checks that the
 * navigator's current page is a PromotePresenter. It then lays the window out at 1080x1920, prints
 * the texts collected from the visible view tree and saves a PNG of the drawn tree under target.
 * The stub servers are brought up once per class, before any test builds an activity.
 */
package com.melratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.stubserver.CollectorServer;
import com.melratec.stubserver.CrashServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start as a user makes it: the launcher opens SplashActivity, which opens MainActivity on the Promote page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // startServers brings up the backend and the game socket server and sets GameAPI.wsUrl, so
        // it has to run before the app's start reads GameAPI; that is why this runs in
        // @BeforeClass.
        GameTestHost.startServers();
        // The collector and crash stubs are started as well, so that reports sent during the start
        // have a server to reach.
        CollectorServer.shared();
        CrashServer.shared();
    }

    @Test
    public void launcherOpensThePromotePage() throws Exception {
        // Binds the :game and download services to in-process binders and marks the game
        // connection's binder as dead, so MainActivity can reach those services inside this JVM.
        GameTestHost.declareProcesses();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash must have started MainActivity and finished itself; its intent is reused below,
        // so MainActivity gets the same extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // idleFor moves the looper clock on by one second, so delayed navigation messages run
        // before the page is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);

        View root = main.getWindow().getDecorView();
        // Exact 1080x1920 specs give a phone-sized layout; without measure and layout the views
        // would have zero size and would draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Visible page: " + Navigator.getInstance().getCurrentPage().getClass().getSimpleName());
        System.out.println("Texts:" + texts);
        // Drawing into this bitmap produces real pixels only because the class uses GraphicsMode
        // NATIVE.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; PNG is lossless, so the quality value of
        // 100 has no effect.
        File file = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and stops at any view that is not VISIBLE, which skips its whole
     * subtree. Each non-empty text (TextView and its subclasses, such as buttons) goes on its own
     * indented line.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
