/*
 * Checks that the notification helper schedules an alarm, that firing the alarm posts the
 * notification, and that removal cancels both the notification and the alarm. The second test
 * checks that the repeat argument picks a daily or a weekly repeating alarm. Each test launches
 * the game activity through TestApp before calling the static helper.
 */
package com.garneto.axonlib.jni;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.R;
import com.norlero.eu.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void theAlarmPostsTheNotificationAndRemoveCancelsIt() throws Exception {
        Axon3dNativeActivity activity = TestApp.launch();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The clock is read before scheduling so the trigger can be bounded: a 60-second delay
        // must land at or after now + 60000 ms, and the bound of now + 70000 ms allows 10 s of
        // slack.
        long now = ShadowSystem.currentTimeMillis();
        // Arguments are id 7, a delay of 60 (seconds, as the 60000 ms check shows), title, text
        // and false. This one-shot alarm is expected to use plain RTC.
        AxonSystemHelper.createNotification(7, 60, "Stamina", "Your stamina is full", false);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= now + 60000 && alarm.getTriggerAtMs() < now + 70000);

        // Sending the alarm's PendingIntent stands in for the alarm going off. Idling then runs
        // whatever that delivery queued before the notification is looked up by id 7.
        alarm.operation.send();
        TestApp.idle();
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("Stamina", shadowOf(posted).getContentTitle().toString());
        assertEquals("Your stamina is full", shadowOf(posted).getContentText().toString());
        assertEquals(activity.getString(R.string.axon_notification_channelid), posted.getChannelId());
        assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
        // If the channel named in the notification was never created, getNotificationChannel
        // yields null and this lookup throws rather than failing the assertion.
        assertEquals(activity.getString(R.string.axon_notification_channelname),
                notifications.getNotificationChannel(posted.getChannelId()).getName().toString());

        AxonSystemHelper.removeNotification(7);
        assertNull(shadowOf(notifications).getNotification(7));
        // An empty alarm list shows that the pending alarm was cancelled on AlarmManager as well,
        // not only the posted notification.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void repeatValueChoosesDailyOrWeekly() {
        Axon3dNativeActivity activity = TestApp.launch();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        AxonSystemHelper.createNotificationEx(8, 10, "Daily", "Login bonus", 1);
        // A repeat value of 1 gives INTERVAL_DAY. getNextScheduledAlarm removes the alarm it
        // returns, so the next read sees alarm 9 and not alarm 8 again.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        AxonSystemHelper.createNotificationEx(9, 10, "Weekly", "Guild war", 2);
        ShadowAlarmManager.ScheduledAlarm weekly = shadowOf(alarms).getNextScheduledAlarm();
        // A repeat value of 2 gives 7 × INTERVAL_DAY, which is 604800000 ms. Repeating alarms are
        // expected to use RTC_WAKEUP, unlike the one-shot RTC above.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, weekly.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, weekly.getType());
    }
}
