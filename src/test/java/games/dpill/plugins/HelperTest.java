/*
 * Exercises the static Helper methods against a Robolectric Activity that setUp stores in
 * UnityPlayer.currentActivity. Each test reads Helper's results back through Robolectric shadows:
 * started intents, the latest alert dialog, the clipboard, package metadata, StatFs figures and
 * captured standard output. Each test first sets the device state it relies on, such as build
 * tags, secure settings, the locale qualifier or package metadata.
 */
package games.dpill.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh, fully set-up Activity is created for each test. Storing it in the static
        // UnityPlayer.currentActivity replaces the previous test's Activity, so started intents
        // and dialogs are looked up on this instance.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void shareReferralLinkSendsMessageBlankLineThenLink() {
        Helper.ShareReferralLink("https://invite.example/abc", "Join me");

        Intent share = shadowOf(activity).getNextStartedActivity();
        // The expected text is the message, two line separators forming a blank line, then the
        // link. Using the platform separator keeps the check right on any host.
        String nl = System.getProperty("line.separator");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Join me" + nl + nl + "https://invite.example/abc", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void policyButtonOpensUrlAndLeavesDialogUpAgreeClosesIt() {
        Helper.showPolicyAlert("Terms", "Please agree", "Policy", "Agree", "https://policy.example");
        // Drains the main looper so that dialog work posted there has run before the latest dialog
        // is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms", shadowOf(dialog).getTitle().toString());
        assertEquals("Please agree", shadowOf(dialog).getMessage().toString());
        // The dialog is not cancelable, so only its buttons can close it.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://policy.example"), view.getData());
        // The neutral button opens the URL without dismissing the dialog; only the positive button
        // closes it.
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void policyButtonWithNoBrowserShowsErrorAlert() {
        // Makes startActivity fail when no activity resolves the intent, as on a device with no
        // browser. The view intent then fails, and an Error alert appears on top while the policy
        // dialog stays up.
        shadowOf(activity.getApplication()).checkActivities(true);
        Helper.showPolicyAlert("Terms", "Please agree", "Policy", "Agree", "https://policy.example");
        ShadowLooper.idleMainLooper();
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();

        policy.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertTrue(error.isShowing());
        assertTrue(policy.isShowing());
    }

    @Test
    public void showAlertShowsMessageAndButtonWithTitleOnlyWhenGiven() {
        Helper.showAlert(null, "Saved", "Close");
        AlertDialog untitled = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(untitled.isShowing());
        assertEquals("Saved", shadowOf(untitled).getMessage().toString());
        assertEquals("Close", untitled.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // With a null title, the dialog's title reads back as empty text.
        assertEquals("", shadowOf(untitled).getTitle().toString());

        Helper.showAlert("Done", "Saved", "Close");
        assertEquals("Done", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void testKeysRootADeviceOnlyOffAnEmulator() {
        // The tags include test-keys and the product name is ordinary. Without an android_id the
        // device is still treated as an emulator, so it does not count as rooted.
        ShadowBuild.setTags("release-keys,test-keys");
        ShadowBuild.setProduct("phone");
        assertFalse("no android_id makes an emulator", Helper.IsDeviceRooted());

        Settings.Secure.putString(activity.getContentResolver(), "android_id", "9774d56d682e549c");
        assertTrue(Helper.IsDeviceRooted());

        // A product equal to Helper.SDK marks an emulator again, which outweighs the test-keys
        // tag.
        ShadowBuild.setProduct(Helper.SDK);
        assertFalse(Helper.IsDeviceRooted());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void languageTagAndCodeComeFromTheSystemLocale() {
        // The fr-rFR qualifier sets the system locale to French (France). The tag joins language
        // and region with a hyphen, and the code is the language alone.
        assertEquals("fr-FR", Helper.GetLanguageTag());
        assertEquals("fr", Helper.GetLanguageCode());
    }

    @Test
    public void setTextToClipboardPutsPlainText() {
        Helper.SetTextToClipboard("CODE-123");

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("CODE-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void udpChannelNameIsTheMetaDataOrNull() {
        // Gives a mutable PackageInfo for this package, so the test can swap its metadata bundle
        // and Helper sees the change on its next lookup.
        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData = null;
        assertNull(Helper.GetUdpChannelName());

        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL_NAME", "store-a");
        info.applicationInfo.metaData = metaData;
        assertEquals("store-a", Helper.GetUdpChannelName());
    }

    @Test
    public void handlePermissionsResultMessagesTheUnityObject() {
        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sent, true));
        try {
            Helper.HandlePermissionsResult();
        } finally {
            // Restored in finally so that a throwing call cannot leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        // The stub UnityPlayer prints object, method and message joined by single spaces. The
        // expected value is therefore that line followed by the line separator.
        assertEquals("PlatformPluginsAndroid HandlePermissionsResult " + System.lineSeparator(), sent.toString());
    }

    @Test
    public void freeSpaceIsAvailableBlocksTimesBlockSize() {
        // Registers 5000 total, 2000 free and 1000 available blocks for the path. The expected
        // byte count uses the 1000 available blocks, not the 2000 free ones.
        ShadowStatFs.registerStats("/data/game", 5000, 2000, 1000);

        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, Helper.GetFreeSpaceBytes("/data/game"));
    }
}
