/*
 * Builds and posts a notification when a scheduled broadcast arrives. It reads title, message, id
 * and channel from the intent extras that the scheduler stored. Tapping the notification opens the
 * app's launch activity, and the notification then clears itself.
 */
package games.dpill.chaoslords.plugins;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import games.dpill.chaoslords.R;

public class NotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        final String title = intent.getStringExtra("title");
        final String message = intent.getStringExtra("message");
        // Defaults to 0 when the extra is absent, and posting with an id already in use replaces
        // that notification.
        final int id = intent.getIntExtra("id", 0);
        // On Android 8+ this must name a channel created beforehand, which
        // LocalNotificationsManager.create does before setting the alarm.
        final String channel = intent.getStringExtra("channel");

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
        // for the same launch intent.
        final PendingIntent pi = PendingIntent.getActivity(context, 0,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channel)
                        .setContentIntent(pi)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.notification_icon);

        // Uses the system default notification sound.
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        notificationManager.notify(id, mBuilder.build());
    }
}
