/*
 * Checks that LocalNotificationsManager.create schedules an exact RTC_WAKEUP alarm the given
 * number of milliseconds ahead. Firing that alarm should post a notification under its id, on a
 * channel named notification_ plus the id. cancel should remove only the alarm for one id. Alarms
 * are read and fired through the ShadowAlarmManager kept from setUp.
 */
package games.dpill.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import com.unity3d.player.UnityPlayer;

import games.dpill.chaoslords.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsManagerTest {
    private Activity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Shadow of this Activity's AlarmManager, where the tests expect create's alarms to
        // appear.
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void createSetsAnExactAlarmWhoseFiringPostsTheNotification() {
        long before = System.currentTimeMillis();
        LocalNotificationsManager.create(7, 60000, "Chest ready", "Come and open it");

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        // The trigger time comes from the clock during create, so it lies between before + 60000
        // and the post-call time + 60000. For example, before = 1000 gives a trigger of at least
        // 61000.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        alarms.fireAlarm(alarm);
        // Firing sends the alarm's PendingIntent; idling the main looper lets that broadcast be
        // handled and the notification posted.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("notification_7"));
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Chest ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come and open it", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("notification_7", notification.getChannelId());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        // Tapping the notification opens the Unity player activity.
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelRemovesOnlyThatIdsAlarm() {
        LocalNotificationsManager.create(1, 1000, "One", "First");
        LocalNotificationsManager.create(2, 1000, "Two", "Second");

        LocalNotificationsManager.cancel(1);

        List<ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        PendingIntent operation = left.get(0).operation;
        // The remaining alarm's request code is 2, so alarms are told apart by notification id and
        // cancel(1) left id 2 in place.
        assertEquals(2, shadowOf(operation).getRequestCode());
    }
}
