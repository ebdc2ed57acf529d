/*
 * Robolectric tests of the install path, from AdActivity's confirmation dialog through the
 * download to the package installer. confirmInstall opens Action 1 for ad 9 with userdownload 1
 * and presses the positive button, which starts the download of APK. When the file is served, the
 * test checks the installer intent, the saved file, the final progress notification and the
 * confirm and install reports. When it is not served, AppInstaller starts AdActivity with Action
 * 2, and confirming that retry downloads again.
 */
package com.cyrevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallTest extends SdkTestSupport {
    private static final String APK = "static.adserver.example/file/apk/0000/0009.apk";

    private AdLoader confirmInstall() throws InterruptedException {
        AdLoader loader = startSdk();
        AdActivity activity = start(AdActivity.class, new Intent(this.app, AdActivity.class).putExtra("Action", 1)
            .putExtra("Name", "Nine").putExtra("Type", "install").putExtra("Link", "http://www.adsite.example/9.html").putExtra("userdownload", 1).putExtra("Cid", 4).putExtra("Id", 9).putExtra("ProductType", 136));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Nine", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the confirmation to close", activity::isFinishing);
        return loader;
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor("a started activity", () -> (started[0] = shadowOf(this.app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void confirmedInstallDownloadsWithProgressAndHandsTheFileToTheInstaller() throws Exception {
        // 10240 bytes of 'x' make the size come out at exactly 10.00 KB.
        serve(APK, new String(new char[10240]).replace('\0', 'x'));
        AdLoader loader = confirmInstall();

        Intent install = awaitStarted();
        // The file goes to download/ under the config's base directory, named after the link's
        // last segment, 0009.apk.
        File file = new File(loader.config.baseDir + "download/0009.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(10240, Files.size(file.toPath()));
        Notification notification = shadowOf(this.app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        // The text shows the size in KB to two decimals and then the percentage; 10240 bytes at
        // the end gives 10.00 KB and 100%.
        assertEquals("10.00 KB  100%", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The confirm report is action 5 and carries cid 4, adid 9, count 0 and event 1.
        waitFor("the confirm report", () -> requestsTo("api.adservice.example/report.ashx?appkey=" + APP_KEY + "&action=5&") == 1
            && this.server.requests.toString().contains("&cid=4&adid=9&count=0&event=1"));

        // This broadcast matches the package-scheme filter AppInstaller registered, which leads to
        // the install report with action 6.
        this.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        waitFor("the install report", () -> requestsTo("api.adservice.example/report.ashx?appkey=" + APP_KEY + "&action=6&") == 1);
        // Once the install is reported, the downloader's receiver field is null.
        assertNull(loader.downloader.receiver);
    }

    @Test
    public void failedDownloadOffersARetryThatDownloadsAgain() throws Exception {
        // APK is not served in this test, so the download fails and AppInstaller opens the retry
        // screen.
        confirmInstall();
        Intent retry = awaitStarted();
        assertEquals(2, retry.getIntExtra("Action", -1));
        // Exactly one request reached the server before the failure.
        assertEquals(1, requestsTo(APK));

        start(AdActivity.class, retry);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Nine", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the second download", () -> requestsTo(APK) == 2);
        // The second download fails the same way, so another retry is offered.
        assertEquals(2, awaitStarted().getIntExtra("Action", -1));
    }
}
