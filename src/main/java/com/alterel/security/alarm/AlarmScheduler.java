/*
 * Schedules one-shot and four-hour repeating wall-clock wakeup alarms for a PendingIntent, and
 * cancels them, through the system alarm service. Each public method gets the service from
 * getAlarmManager and does nothing when the context is null or no service comes back.
 */
package com.alterel.security.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AlarmScheduler {
   private static final Set<PendingIntent> pendingIntents = new CopyOnWriteArraySet();

   public static void schedule(Context context, long triggerAtMillis, PendingIntent intent) {
      AlarmManager manager = getAlarmManager(context);
      if(manager != null) {
         try {
            // Type 1 is AlarmManager.RTC_WAKEUP, so triggerAtMillis is a wall-clock time in epoch
            // milliseconds and the device is woken for it. Any exception thrown by the service is
            // swallowed, so a schedule that fails returns without a sign to the caller.
            manager.set(1, triggerAtMillis, intent);
         } catch (Exception e) {
            ;
         }

      }
   }

   public static void cancel(Context context, PendingIntent intent) {
      AlarmManager manager;
      if((manager = getAlarmManager(context)) != null) {
         manager.cancel(intent);
      }
   }

   public static void scheduleRepeating(Context context, long triggerAtMillis, PendingIntent intent) {
      AlarmManager manager = getAlarmManager(context);
      // Uses the same RTC_WAKEUP type as schedule, with the first firing at triggerAtMillis.
      if(manager != null) {
         // Repeats every four hours.
         manager.setRepeating(1, triggerAtMillis, 14400000L, intent);
      }
   }

   private static AlarmManager getAlarmManager(Context context) {
      AlarmManager manager;
      if(context == null) {
         manager = null;
      } else {
         // Looks the service up on the application context rather than on the context passed in.
         manager = (AlarmManager)context.getApplicationContext().getSystemService("alarm");
         if(manager != null) {
            return manager;
         }

         manager = null;
      }

      return manager;
   }
}
