/*
 * Drives the Navigator singleton over two stub pages, each registered through a controller whose
 * page class is a marker ScreenNode type. The constructor runs for each test: it builds a fresh
 * activity, registers both pages and sets the home screen. Tests then open screens and settle the
 * main looper so posted transitions run. Finally they check which page's view is visible or
 * paused. tearDown calls onDestroy because the same navigator instance serves every test.
 */
package com.melratec.game.main.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.music.pianotiles.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    /**
     * Empty marker types: the Navigator is given instances of them, and the controllers below
     * answer with these classes.
     */
    static final class HomeState extends ScreenNode {
    }

    static final class DetailState extends ScreenNode {
    }

    static final class TestPage extends BasePage {
        TestPage(ViewGroup container) {
            super(container);
        }

        @Override
        protected int getLayoutId() {
            // Any layout serves, since the tests only read the page view's visibility and pause
            // state.
            return R.layout.main_game_item_no_more_game;
        }
    }

    private final Navigator navigator = Navigator.getInstance();
    private final FrameLayout container;
    private final TestPage home;
    private final TestPage detail;

    public NavigatorTest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        home = new TestPage(container);
        detail = new TestPage(container);
        navigator.registerPage(controller(home, HomeState.class));
        navigator.registerPage(controller(detail, DetailState.class));
        // resetToInitPage(null) opens this instance, which the back test checks by identity.
        navigator.homeScreen = new HomeState();
    }

    private static PageController controller(BasePage page, final Class key) {
        // Overriding getPageClass ties the page to the key class, so goTo with a DetailState shows
        // the detail page in the tests below.
        return new PageController(page) {
            @Override
            public Class getPageClass() {
                return key;
            }
        };
    }

    private static void settle() {
        // Advances the simulated clock by two seconds, running delayed as well as immediate
        // main-thread tasks, so a page switch has finished before views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void tearDown() {
        navigator.onDestroy();
    }

    @Test
    public void activityLifecycleReachesTheCurrentPage() {
        // MainActivity's first onResume: a null screen opens the home screen
        navigator.resetToInitPage(null);
        settle();
        assertTrue(navigator.getCurrentScreen() instanceof HomeState);
        assertEquals(View.VISIBLE, home.getView().getVisibility());
        assertFalse(home.isPaused());

        // The lifecycle calls follow activity order: pause only flags the page, stop hides its
        // view, and start shows it again.
        navigator.onPause();
        assertTrue(home.isPaused());
        navigator.onStop();
        assertEquals(View.GONE, home.getView().getVisibility());
        navigator.onStart();
        assertEquals(View.VISIBLE, home.getView().getVisibility());
        navigator.onResume();
        assertFalse(home.isPaused());
    }

    @Test
    public void backReturnsToThePreviousPage() {
        navigator.resetToInitPage(null);
        navigator.goTo(new DetailState());
        settle();
        assertTrue(navigator.getCurrentScreen() instanceof DetailState);
        assertEquals(View.VISIBLE, detail.getView().getVisibility());
        assertEquals(View.GONE, home.getView().getVisibility());

        // true means the navigator handled back itself by returning to the previous screen.
        assertTrue(navigator.onBackPressed());
        settle();
        assertTrue(navigator.getCurrentScreen() instanceof HomeState);
        assertSame(navigator.getCurrentScreen(), navigator.homeScreen);
        assertEquals(View.VISIBLE, home.getView().getVisibility());
        assertEquals(View.GONE, detail.getView().getVisibility());
        // back on the home screen is left to the activity, which finishes
        assertFalse(navigator.onBackPressed());
    }
}
