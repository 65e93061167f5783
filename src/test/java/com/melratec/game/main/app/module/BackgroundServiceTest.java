package com.melratec.game.main.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.service.DogService;
import com.melratec.game.main.service.UITaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class BackgroundServiceTest {

    private static ShadowAlarmManager.ScheduledAlarm sevenHourAlarm(ShadowAlarmManager alarms, long after) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() >= after + 7 * 3600_000L) {
                return alarm;
            }
        }
        return null;
    }

    private static Intent nextStarted(MelraTecApplication app, String className) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(className)) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void backgroundServiceStartsAndSchedulesItsAlarm() throws Exception {
        MelraTecApplication app = (MelraTecApplication) RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        MelraTecApplication.startBackgroundService();
        assertNotNull(nextStarted(app, DogService.class.getName()));

        // DogService lives in ":dog"; that process's application runs ServiceProcessOnly.
        long before = System.currentTimeMillis();
        new ServiceProcessOnly().execute();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (int i = 0; i < 100 && (alarm = sevenHourAlarm(alarms, before)) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(alarm);

        long fired = System.currentTimeMillis();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Intent task = nextStarted(app, UITaskService.class.getName());
        assertEquals(UITaskService.ACTION_REPORT_FCM, task.getAction());
        assertNotNull(sevenHourAlarm(alarms, fired));
    }
}
