/*
 * Static helpers that Unity code calls on the current activity. They cover sharing text, dialogs,
 * a throttled connectivity check, root and emulator checks, locale, clipboard, manifest metadata,
 * a permission callback to a Unity object and free disk space. Dialog display and clipboard writes
 * are posted to the UI thread, while dialog builders are made on the caller's thread. HasInternet
 * starts CheckInternetTask at most once a second and returns isOnline at once, so the answer is
 * whatever the field already holds when it returns.
 */
package games.dpill.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

public class Helper {
    public static final String UNITY_CALLBACK_OBJECT = "PlatformPluginsAndroid";

    public static final String SDK = "sdk";
    public static final String GOOGLE_SDK = "google_sdk";

    /**
     * The shared text is message, a blank line made by two separators, then the link.
     * No chooser is used. If no app handles ACTION_SEND, ActivityNotFoundException reaches the
     * caller.
     */
    public static void ShareReferralLink(final String link, final String message)
    {
        final String nl =  System.getProperty("line.separator");

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, message + nl + nl + link);
        share.setType("text/plain");
        UnityPlayer.currentActivity.startActivity(share);
    }

    /**
     * The dialog cannot be cancelled. Its buttons get null listeners here and are replaced in
     * onShow. A listener set on the button itself stops the automatic dismiss, so the policy
     * button opens the URL and leaves the dialog up, and only the agree button closes it.
     */
    public static void showPolicyAlert(final String title, final String content, final String policy, final String agree, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(agree, null);
        builder.setNeutralButton(policy, null);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                            .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // If no app can open the URL, an error dialog appears on top of
                                // the policy dialog, which stays open.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                try {
                                    UnityPlayer.currentActivity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    showErrorAlert();
                                }
                            }
                        });
                    }
                });

                alertDialog.show();
            }
        });
    }

    /**
     * Reached from a button click, so it already runs on the UI thread and can show the dialog
     * directly.
     */
    private static void showErrorAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
        builder.setTitle("Error");
        builder.setMessage("You need an installed browser on your device.");
        builder.setPositiveButton("OK", null);
        final AlertDialog errorDialog = builder.show();
        errorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button btn = errorDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (btn != null) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts true, so HasInternet reports online until the field is changed elsewhere.
     */
    public static boolean isOnline = true;
    private static final int PING_INET_TIMEOUT = 1000;
    /**
     * Starts at 0, so the first CheckIsOnline call always starts a task.
     */
    private static long lastPingInetTime;

    /**
     * A null title leaves the dialog without a title. The single button has a null listener, so it
     * only dismisses the dialog.
     */
    public static void showAlert(final String title, final String message, String cancelBtnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

        if (title != null) {
            builder.setTitle(title);
        }

        builder.setMessage(message);
        builder.setPositiveButton(cancelBtnText, null);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
    public static boolean HasInternet() {
        CheckIsOnline();

        return isOnline;
    }

    public static void CheckIsOnline() {
        long now = System.currentTimeMillis();

        // Throttles checks. For example, with calls at 5000 and 5600 ms the gap of 600 is below
        // 1000, so the second call starts no task.
        if (now - lastPingInetTime < PING_INET_TIMEOUT) return;

        lastPingInetTime = now;
        CheckInternetTask checkInternet = new CheckInternetTask();
        checkInternet.execute();
    }


    public static boolean IsDeviceRooted() {
        // On an emulator the test-keys and su checks are skipped, but the Superuser.apk check
        // still applies. An emulator with only test-keys gives false, while one with that apk
        // gives true.
        boolean isEmulator = isEmulator(UnityPlayer.currentActivity.getApplicationContext());

        String buildTags = android.os.Build.TAGS;
        if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        File file = new File("/system/app/Superuser.apk");
        if (file.exists()) {
            return true;
        }

        file = new File("/system/xbin/su");
        if (!isEmulator && file.exists()) {
            return true;
        }

        return false;
    }

    public static boolean isEmulator(Context context) {
        // Short-circuits, so the android_id lookup runs only when the product is neither sdk nor
        // google_sdk. A null android_id counts as an emulator.
        return SDK.equals(Build.PRODUCT)
                || GOOGLE_SDK.equals(Build.PRODUCT)
                || Settings.Secure.getString(context.getContentResolver(), "android_id") == null;
    }

    public static String GetLanguageTag() {
        // Reads the system configuration, not the app's, and uses only the first locale. An empty
        // list gives null.
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

        if (locales.isEmpty()) return null;

        Locale locale = locales.get(0);
        // Language and country joined by a dash, such as en-US. An empty country leaves a trailing
        // dash, such as en-.
        return (locale.getLanguage() + "-" + locale.getCountry());
    }

    public static String GetLanguageCode() {
        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

        if (locales.isEmpty()) return null;

        Locale locale = locales.get(0);
        return locale.getLanguage();
    }

    public static void SetTextToClipboard(final String text) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                // The clip has a null label and holds only the plain text.
                ClipData clip = ClipData.newPlainText(null, text);

                // Set the clipboard's primary clip.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    public static String GetUdpChannelName() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        String channel = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            // If the manifest has no meta-data, the bundle is null. The exception this throws is
            // caught below, and the method returns null.
            channel = bundle.getString("CHANNEL_NAME", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return channel;
    }

    public static void HandlePermissionsResult() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Sends an empty argument to the HandlePermissionsResult method of the
                // PlatformPluginsAndroid object.
                UnityPlayer.UnitySendMessage(UNITY_CALLBACK_OBJECT, "HandlePermissionsResult", "");
            }
        });
    }

    public static long GetFreeSpaceBytes(final String path)
    {
        StatFs stat = new StatFs(path);

        // Counts only blocks available to the app. For example, 1000 blocks of 4096 bytes give
        // 4096000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
