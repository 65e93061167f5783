/*
 * Checks the background service path. startBackgroundService starts DogService, and
 * ServiceProcessOnly, the :dog process's start, schedules an alarm at least seven hours ahead.
 * Firing that alarm refreshes the cloud config, starts UITaskService with ACTION_REPORT_FCM and
 * schedules another such alarm. A second test checks the version bookkeeping in GlobalPref across
 * repeated starts: an older recorded code is kept as pre_version_code, the force flag and token
 * report follow, and DogService then sends an op 2 active report and clears the flag.
 */
package com.melratec.game.main.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.main.event.ActiveServiceReport;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.service.DogService;
import com.melratec.game.main.service.UITaskService;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.stubserver.CollectorServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class BackgroundServiceTest {

    /**
     * Returns the first scheduled alarm due at least 7 h (25,200,000 ms) after the given time, or
     * null. For example, with after = 1,000 the alarm must trigger at 25,201,000 or later; alarms
     * with shorter delays are ignored.
     */
    private static ShadowAlarmManager.ScheduledAlarm sevenHourAlarm(ShadowAlarmManager alarms, long after) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() >= after + 7 * 3600_000L) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Drains the started-service queue up to the first match. Intents it passes over are consumed
     * and cannot be found by a later call, so the order of calls matters.
     */
    private static Intent nextStarted(MelraTecApplication app, String className) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(className)) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void backgroundServiceSchedulesItsAlarmWhichRefreshesTheConfigAndReportsTheToken() throws Exception {
        MelraTecApplication app = (MelraTecApplication) RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        MelraTecApplication.startBackgroundService();
        assertNotNull(nextStarted(app, DogService.class.getName()));

        // DogService lives in ":dog"; that process's application runs ServiceProcessOnly.
        long before = System.currentTimeMillis();
        new ServiceProcessOnly().execute();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // The alarm may be set from another thread, so this polls up to 100 times at 50 ms.
        for (int i = 0; i < 100 && (alarm = sevenHourAlarm(alarms, before)) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(alarm);

        // the device's cloud config store changes (its pull switch makes each refresh an update); the alarm brings it in
        assertEquals(1, CubeCfgDataWrapper.getInt("clickrate_test", "style", 1));
        File store = new File(app.getFilesDir(), "cloudcfg/items.json");
        store.getParentFile().mkdirs();
        Files.write(store.toPath(), "[{\"func_type\":3,\"section\":\"clickrate_test\",\"content\":{\"style\":\"2\"}}]".getBytes(StandardCharsets.UTF_8));
        File pullSwitch = new File(Environment.getExternalStorageDirectory(), ".cmsconfig/pullconfig");
        pullSwitch.getParentFile().mkdirs();
        pullSwitch.createNewFile();

        // Taken just before firing, so the final check needs an alarm due seven hours past the
        // firing.
        long fired = System.currentTimeMillis();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Intent task = nextStarted(app, UITaskService.class.getName());
        assertEquals(UITaskService.ACTION_REPORT_FCM, task.getAction());
        assertEquals(2, CubeCfgDataWrapper.getInt("clickrate_test", "style", 1));
        assertNotNull(sevenHourAlarm(alarms, fired));
    }

    /** Runs the :dog process's start (ServiceProcessOnly) and waits for its version-code thread to end. */
    private static void startDogProcess() throws InterruptedException {
        // Joins every thread named asyncSaveVersionCode, for up to 10 s each, so the version
        // writes to GlobalPref are done before the test reads them. A thread that has already
        // ended is no longer listed and is skipped.
        new ServiceProcessOnly().execute();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("asyncSaveVersionCode")) {
                thread.join(10_000);
            }
        }
    }

    @Test
    public void versionChangeSinceTheLastRunKeepsTheOldCodeForcesTheActiveReportAndReportsTheToken() throws Exception {
        MelraTecApplication app = (MelraTecApplication) RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        GlobalPref prefs = GlobalPref.getInstance(0);

        // the first run records the version, and is no upgrade
        startDogProcess();
        assertEquals(installed, prefs.getInt("current_version_code", -1));
        assertFalse(prefs.getBoolean("force_report_active_version_upgrade", false));
        assertNull(nextStarted(app, UITaskService.class.getName()));

        // the last run was of an older version
        prefs.putInt("current_version_code", installed - 1);
        startDogProcess();
        assertEquals(installed, prefs.getInt("current_version_code", -1));
        assertEquals(installed - 1, prefs.getInt("pre_version_code", -1));
        assertTrue(prefs.getBoolean("force_report_active_version_upgrade", false));
        assertEquals(UITaskService.ACTION_REPORT_FCM, nextStarted(app, UITaskService.class.getName()).getAction());

        // the process's service starts after its module: the forced active report reaches the collector
        CollectorServer collector = CollectorServer.shared();
        // The service's start command is what sends the forced active report.
        Robolectric.buildService(DogService.class).create().startCommand(0, 1);
        // op "2" marks the report forced by the upgrade, as opposed to op "1" sent by the main
        // process.
        assertEquals("2", nextActiveReport(collector).fields.get("op"));
        assertFalse(prefs.getBoolean("force_report_active_version_upgrade", false));

        // a second run within four hours on the same day sends none: the main process's report (type 1) comes first
        startDogProcess();
        Robolectric.buildService(DogService.class).create().startCommand(0, 1);
        new ActiveServiceReport((byte) 1).report();
        assertEquals("1", nextActiveReport(collector).fields.get("op"));
    }

    /**
     * Like next in the stats test, except that it throws an AssertionError naming the table
     * instead of returning null.
     */
    private static CollectorServer.Record nextActiveReport(CollectorServer collector) throws InterruptedException {
        for (CollectorServer.Record record; (record = collector.takeRecord(20)) != null; ) {
            if (record.table.equals("melratec_active_service")) {
                return record;
            }
        }
        throw new AssertionError("no melratec_active_service record");
    }
}
