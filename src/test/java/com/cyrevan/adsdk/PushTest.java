/*
 * Robolectric tests of push messages, which are polled only when the space document sets isonpush
 * to 1. The first test serves two messages and expects one notification for each. It then follows
 * message 7's saved intent into AdActivity's detail page and checks that the progress bar goes
 * once the page finishes. The second serves isonpush 0 and checks that no poll and no notification
 * follow the space fetch.
 */
package com.cyrevan.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyrevan.example.ExampleActivity;
import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.SdkTestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends SdkTestSupport {
    /**
     * Action 100 and producttype 138 are the fixed query values the poll must carry.
     */
    private static final String PUSH = "api.adservice.example/push.ashx?appkey=" + APP_KEY + "&action=100&producttype=138";

    private List<Notification> notifications() {
        return shadowOf(this.app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushedMessagesArePostedAndOpenTheirDetailPage() throws Exception {
        startSdk();
        serve(BannerTest.SPACE, "<space isonpush=\"1\"/>");
        serve("api.adservice.example/push.ashx", "<messages><message id=\"7\" cid=\"2\" title=\"Sale\" content=\"Half price\" type=\"open\"/>"
            + "<message id=\"8\" title=\"News\" content=\"A new game\"/></messages>");
        start(ExampleActivity.class);
        waitFor("both notifications", () -> notifications().size() == 2);
        assertEquals(1, requestsTo(PUSH));
        // The poll must also appear among the server's secure requests.
        assertTrue(this.server.secureRequests.stream().anyMatch(request -> request.startsWith(PUSH)));

        // Notification ids follow message ids, so message 7 is posted as notification 7.
        Notification sale = shadowOf(this.app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Sale", sale.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price", sale.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(sale.contentIntent).getSavedIntent();
        // Tapping the notification opens AdActivity with Action 3.
        assertEquals(3, open.getIntExtra("Action", -1));

        AdActivity detail = start(AdActivity.class, open);
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) layout.getChildAt(0);
        // While loading, the layout holds the WebView first and a ProgressBar second.
        assertNotNull((ProgressBar) layout.getChildAt(1));
        waitFor("the detail page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The detail URL carries the message id as adid, plus the same producttype 138.
        assertEquals("http://api.adservice.example/pushdetail.aspx?&adid=7&producttype=138", shadowOf(page).getLastLoadedUrl());
        // Robolectric never finishes a load by itself, so the test calls onPageFinished. The
        // progress bar is then removed, leaving one child.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void withPushOffNothingIsPolled() throws Exception {
        startSdk();
        serve(BannerTest.SPACE, "<space isonpush=\"0\"/>");
        start(ExampleActivity.class);
        waitFor("the space", () -> requestsTo(BannerTest.SPACE) == 1);
        // The pause gives any poll time to be sent before the test checks that none was.
        Thread.sleep(500);
        assertEquals(0, requestsTo("api.adservice.example/push.ashx"));
        assertEquals(0, notifications().size());
    }
}
