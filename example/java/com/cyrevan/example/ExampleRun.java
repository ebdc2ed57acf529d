/*
 * Builds ExampleActivity under Robolectric with an AdServerStub serving example/server. For twelve
 * seconds it then advances the main looper in small steps and prints, once per second, the space's
 * current ad, size, colours and rotation interval. It also prints any notifications and started
 * activities that are new since the last second. The server is stopped at the end.
 */
package com.cyrevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import adserver.AdServerStub;

import com.cyrevan.sdk.AdSpace;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs ExampleActivity under Robolectric, the Android host here, against the ad server's stand-in
 * serving example/server, and prints what the screen holds each second.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        AdServerStub server = new AdServerStub(0, new File("example/server"));
        server.proxyThisJvm();
        // Reports external storage as mounted, so code that checks the storage state sees it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The user grants the permissions that the SDK's manifest asks for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), 4096).requestedPermissions);
        // setup() drives the activity through create, start and resume, so onCreate has already
        // built the space.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        AdSpace space = activity.space;
        int notified = 0;
        for (int second = 1; second <= 12; second++) {
            // Each pass idles the main looper by 20 ms of simulated time and sleeps 20 ms of real
            // time. Looper messages and the SDK's worker threads therefore both advance about one
            // second per outer step.
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The flipper has no current child until an ad has been added, so ad can be null here.
            WebView ad = (WebView) AdSpace.getFlipper(space).getCurrentView();
            // The space stays GONE until its first ad arrives, so either check alone can mean "no
            // ad".
            System.out.println("[screen] " + second + " s: " + (space.getVisibility() != View.VISIBLE || ad == null ? "no ad"
                : "ad " + shadowOf(ad).getLastLoadDataWithBaseURL().data + " of " + AdSpace.getFlipper(space).getChildCount()
                + ", " + space.getLayoutParams().width + "x" + space.getLayoutParams().height
                + String.format(", background #%08X, border #%08X", space.backgroundColor, space.borderColor)
                + ", every " + AdSpace.getConfig(space).interval + " s"));
            List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
            // notified counts the notifications already printed, so each second prints only the
            // ones posted since.
            for (; notified < notifications.size(); notified++) {
                System.out.println("[screen] notification: " + notifications.get(notified).extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notifications.get(notified).extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            // getNextStartedActivity removes each intent it returns, so the loop drains the queue
            // and no start is printed twice; a missing "Action" prints as 0.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("[screen] started " + started.getComponent().getShortClassName() + " with Action " + started.getIntExtra("Action", 0));
            }
        }
        server.stop();
    }
}
