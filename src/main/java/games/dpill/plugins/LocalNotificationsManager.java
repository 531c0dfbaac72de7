/*
 * Schedules and cancels one-shot local notifications for a Unity game. create packs the text, id
 * and a channel id into a broadcast intent for NotificationsReceiver, then sets an RTC wake-up
 * alarm delay milliseconds ahead. cancel removes that alarm by rebuilding a PendingIntent that
 * matches on the same id and receiver. Both read UnityPlayer.currentActivity, so they need a
 * current activity.
 */
package games.dpill.plugins;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import games.dpill.chaoslords.plugins.NotificationsReceiver;

public class LocalNotificationsManager {

    public static void create(int id, long delay, String title, String message){

        Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, NotificationsReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);

        // Each id gets its own channel, for example id 7 gives "notification_7", and the title
        // becomes the channel name.
        String channelId = "notification_"+id;
        intent.putExtra("channel", channelId);

        createNotificationChannel(channelId, title);

        // API 23+ uses setExact so the alarm fires on time, while set may be deferred on newer
        // systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public static void cancel(int id){
        Activity activity = UnityPlayer.currentActivity;

        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

        // PendingIntent matching ignores extras, so this bare intent matches the one create built
        // for this id.
        alarmManager.cancel(PendingIntent.getBroadcast(activity, id, new Intent(activity, NotificationsReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static void createNotificationChannel(String channelId, String channelName) {

        // Channels exist only from API 26, and re-creating an existing id only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            Activity activity = UnityPlayer.currentActivity;
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
