/*
 * Robolectric tests of the upgrade offer, driven by the isonupgrade, version, filepath and
 * upgradeinfo attributes of the space document. startSpaceWithVersion waits until
 * Constants.upgradeVersion holds the served version, which shows the space has been read. Version
 * 3 leads to a single AdActivity prompt; confirming it downloads the file and starts the
 * installer. Version 0 leads to no prompt.
 */
package com.cyrevan.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyrevan.example.ExampleActivity;
import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends SdkTestSupport {
    private static final String UPGRADE = "http://static.adserver.example/file/upgrade/app.apk";

    private ExampleActivity startSpaceWithVersion(int version) throws Exception {
        startSdk();
        serve(BannerTest.SPACE, "<space isonupgrade=\"1\" version=\"" + version + "\" filepath=\"" + UPGRADE
            + "\" upgradeinfo=\"Faster ads\"/>");
        ExampleActivity activity = start(ExampleActivity.class);
        waitFor("the space", () -> Constants.upgradeVersion == version);
        return activity;
    }

    @Test
    public void newerVersionIsOfferedOnceAndConfirmingDownloadsIt() throws Exception {
        serve("static.adserver.example/file/upgrade/app.apk", "apk");
        startSpaceWithVersion(3);
        Intent[] started = new Intent[1];
        waitFor("the upgrade prompt", () -> (started[0] = shadowOf(this.app).getNextStartedActivity()) != null);
        // The prompt is AdActivity started with Action -2.
        assertEquals(-2, started[0].getIntExtra("Action", 0));
        assertEquals(AdActivity.class.getName(), started[0].getComponent().getClassName());
        Thread.sleep(2500);
        // The always-true wait lets pending work run before the test checks for a second prompt.
        waitFor("a second prompt that does not come", () -> true);
        // The upgrade is offered only once.
        assertNull(shadowOf(this.app).getNextStartedActivity());

        AdActivity prompt = start(AdActivity.class, started[0]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Faster ads", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the prompt to close", prompt::isFinishing);
        waitFor("the installer", () -> (started[0] = shadowOf(this.app).getNextStartedActivity()) != null);
        // The installer gets the file saved under download/ with the name taken from filepath,
        // app.apk.
        assertTrue(started[0].getDataString().endsWith("/download/app.apk"));
    }

    @Test
    public void versionNotAboveTheAppsIsNotOffered() throws Exception {
        // Version 0 is not above the app's own version, so no prompt should come.
        startSpaceWithVersion(0);
        Thread.sleep(2500);
        waitFor("a prompt that does not come", () -> true);
        assertNull(shadowOf(this.app).getNextStartedActivity());
        // The upgrade check stays enabled when nothing was offered.
        assertTrue(Constants.upgradeCheckEnabled);
    }
}
