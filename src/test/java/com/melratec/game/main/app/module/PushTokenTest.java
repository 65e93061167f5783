/*
 * Checks that StartupTask uploads the FCM token to the stub push server once and does not upload
 * it again while it is unchanged. The test first waits for the start's own StartupTask on the
 * background thread, runs the task twice more, then compares the cached regid with the token and
 * counts the token's registrations.
 */
package com.melratec.game.main.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.internal.os.BackgroundThread;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melratec.fcm.cache.FcmCache;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.stubserver.CollectorServer;
import com.melratec.stubserver.PushServer;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class PushTokenTest {
    private static PushServer push;

    @BeforeClass
    public static void startPushServer() throws Exception {
        push = PushServer.shared();
        CollectorServer.shared(); // where the start's stats go
    }

    @Test
    public void pushTokenIsUploadedOnceAndNotAgainWhileUnchanged() throws Exception {
        // The start posted its StartupTask to the background thread; let that finish first.
        CountDownLatch idle = new CountDownLatch(1);
        // The background handler runs messages in order, so this latch counts down only after
        // earlier posted work, including the start's task, has run. The wait is capped at 30 s.
        BackgroundThread.getHandler().post(idle::countDown);
        assertTrue(idle.await(30, TimeUnit.SECONDS));

        // Runs synchronously on the test thread, with null as its argument.
        new StartupTask(null).run();
        new StartupTask(null).run();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, FcmCache.getInstance().prefs.getString("regid", ""));
        // Exactly one registration across the start's run and both reruns.
        assertEquals(1, Collections.frequency(push.registrations, token));
    }
}
