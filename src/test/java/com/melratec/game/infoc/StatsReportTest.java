/*
 * Checks stats reporting to the stub collector. An install-referrer broadcast leads to a
 * melratec_install_channel record with the channel id and a positive uptime. A report posted while
 * the endpoint is unreachable is cached as a file under infoc_force, posted again when power is
 * connected, and its file is then removed. Records are read through next, which skips records from
 * other tables.
 */
package com.melratec.game.infoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melratec.game.install.InstallReferrerReceiver;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.ActiveServiceReport;
import com.melratec.stubserver.CollectorServer;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class StatsReportTest {

    /**
     * Takes records with takeRecord(20) until one belongs to the given table, dropping the others.
     * It returns null once takeRecord returns null.
     */
    private static CollectorServer.Record next(CollectorServer collector, String table) throws InterruptedException {
        for (CollectorServer.Record r; (r = collector.takeRecord(20)) != null; ) {
            if (r.table.equals(table)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Matches names like melratec_active_service_….ich. listFiles gives null when the directory
     * does not exist, which the waiting loop allows for.
     */
    private static File[] cached(File dir, String table) {
        return dir.listFiles((d, name) -> name.startsWith(table + "_") && name.endsWith(".ich"));
    }

    @Test
    public void installReferrerReachesCollectorAsChannelRecord() throws Exception {
        CollectorServer collector = CollectorServer.shared();
        MelraTecApplication app = (MelraTecApplication) RuntimeEnvironment.getApplication();
        // The referrer value is URL-encoded (%3D is =, %26 is &) and decodes to
        // utm_source=spring_ads&utm_medium=cpc.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dspring_ads%26utm_medium%3Dcpc");

        app.sendBroadcast(referrer);
        // Runs the delivery of the broadcast to its receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        CollectorServer.Record record = next(collector, "melratec_install_channel");
        assertNotNull(record);
        assertEquals(ks.cm.antivirus.common.channel.ChannelHelper.getChannelId(), record.fields.get("pkgchannel"));
        assertTrue(Long.parseLong(record.fields.get("uptime")) > 0);
    }

    @Test
    public void failedPostIsCachedAndPostedAgain() throws Exception {
        CollectorServer collector = CollectorServer.shared();
        // Starting and then shutting down a server yields a URL on a port where nothing listens,
        // so posts to it fail.
        MockWebServer down = new MockWebServer();
        down.start();
        String unreachable = down.url("/c/v2/").toString();
        down.shutdown();
        // The private mReporter field of the ControlBase singleton gives access to the poster's
        // cache directory, context and power receiver.
        Field field = KInfocClient.class.getDeclaredField("mReporter");
        field.setAccessible(true);
        ControlBase client = ControlBase.getInstance();
        InfocPoster poster = (InfocPoster) field.get(client);
        File forceDir = new File(poster.resolveCacheDir(poster.context), "infoc_force");

        // Points the poster at the dead URL; the finally block restores the collector's URL even
        // if waiting throws, so later posts reach the collector.
        System.setProperty("InfocPoster.url", unreachable);
        try {
            new ActiveServiceReport((byte) 1).report();
            // Waits up to 200 rounds of 100 ms (about 20 s) for the failed post to be cached.
            for (int i = 0; i < 200 && (cached(forceDir, "melratec_active_service") == null
                    || cached(forceDir, "melratec_active_service").length == 0); i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setProperty("InfocPoster.url", collector.url());
        }
        assertEquals(1, cached(forceDir, "melratec_active_service").length);

        client.clear();
        // Calls the receiver directly with ACTION_POWER_CONNECTED, and the idle then runs the work
        // that posts the cache again.
        poster.powerReceiver.onReceive(poster.context, new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        CollectorServer.Record record = next(collector, "melratec_active_service");
        assertNotNull(record);
        // "1" is the byte passed to ActiveServiceReport.
        assertEquals("1", record.fields.get("op"));
        // The file may be removed after the record arrives, so this polls up to 50 rounds of 100
        // ms.
        for (int i = 0; i < 50 && cached(forceDir, "melratec_active_service").length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, cached(forceDir, "melratec_active_service").length);
    }
}
