package games.dpill.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the Unity host's part under Robolectric (an Activity in
 * UnityPlayer.currentActivity), calls the plug-in as the game's scripts would, fires the due alarm
 * as Android would, and prints what each call gave. Run with: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is the one piece of setup the plug-in expects from the Unity host.
        UnityPlayer.currentActivity = activity;

        Helper.showAlert("Welcome", "Your daily reward is waiting.", "OK");
        System.out.println("alert: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        System.out.println("language tag: " + Helper.GetLanguageTag());

        // Printed without a line end, so the stub's printed message completes this line.
        System.out.print("message to Unity: ");
        Helper.HandlePermissionsResult();

        LocalNotificationsManager.create(1, 5000, "Energy full", "Your lords are ready to fight.");
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Fires the 5000 ms alarm at once rather than waiting for it. Idling then lets the
        // notification post.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("notification: " + posted.extras.getString(Notification.EXTRA_TITLE)
                + " / " + posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
