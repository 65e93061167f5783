/*
 * Delivers pushes to the app's Firebase messaging service under Robolectric and checks what the
 * status bar shows and which push-id reports reach the stub push server. receive builds the
 * messaging intent, starts the service and idles the main looper; shown reads the posted
 * notification back by id; nextReport takes the next report from the server's queue. Reports are
 * cleared before each test, so each test reads only its own, in the order they were made.
 */
package com.melratec.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.stubserver.CollectorServer;
import com.melratec.stubserver.PushServer;

import java.util.concurrent.TimeUnit;

import ks.cm.antivirus.notification.internal.NotificationController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class PushNotificationTest {
    private static PushServer push;

    @BeforeClass
    public static void startPushServer() throws Exception {
        push = PushServer.shared();
        CollectorServer.shared(); // where the app's push stats go
    }

    @Before
    public void forgetEarlierReports() {
        // Without this, a report left over from an earlier test would be taken first and break the
        // order each test asserts.
        push.reports.clear();
    }

    /** A push as Google Play services hands it to the app's messaging service. */
    private static void receive(String openAction, String pushId, String title) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1044839458373")
                .putExtra("open_action", openAction).putExtra("pushid", pushId)
                .putExtra("title", title).putExtra("content", "Tap to play");
        Robolectric.buildService(MelraTecFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Runs the work the service posted to the main looper, such as the notification's image
        // loading, before the test looks at the status bar.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the status bar shows under the id, as the app's notification controller posted it. */
    private static Notification shown(int id) {
        // The controller's context is the one the notification was posted through, so its shadow
        // manager holds it.
        Context context = NotificationController.InstanceHolder.instance.context;
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String nextReport() throws InterruptedException {
        // Returns null after ten seconds with no report, so an assertion fails instead of the test
        // hanging.
        return push.reports.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void pushIsShownAndItsTapAndDeleteAreHandled() throws Exception {
        receive("1001", "77", "Weekly tournament");
        // The notification id is the push's open_action, 1001.
        Notification tournament = shown(1001);
        assertEquals("Weekly tournament", tournament.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("show:77", nextReport());

        // Sending the content intent stands in for the user's tap; the idle lets the click
        // handling run.
        tournament.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("enter_main_page_from_notification", false));
        assertEquals("click:77", nextReport());

        receive("1002", "78", "A new game is out");
        assertEquals("show:78", nextReport());
        // Sending the delete intent stands in for the user swiping the notification away.
        shown(1002).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("remove:78", nextReport());
    }

    @Test
    public void pushOfUnknownKindIsIgnored() throws Exception {
        receive("2001", "79", "Not for this version");
        assertEquals("ignore:79", nextReport());
        // Null: nothing was posted under that id.
        assertNull(shown(2001));
    }

    @Test
    public void pushWhoseOpenActionIsNoNumberIsIgnored() throws Exception {
        receive("tournament", "80", "Weekly tournament");
        assertEquals("ignore:80", nextReport());
        // the parser reports it from its catch and again from its default branch; take that one too
        push.reports.poll(1, TimeUnit.SECONDS);
    }
}
