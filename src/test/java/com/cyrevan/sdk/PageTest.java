/*
 * Robolectric tests of AdActivity's page mode, Action 0, which shows a link in an AdWebView2 above
 * a control bar. The first test clicks each of the four bar buttons and expects one back, one
 * forward, one reload and the activity finishing. The second drives the page's WebViewClient
 * directly with a tel: link, a link with an install fragment and a plain link. The third opens a
 * detail page whose button raises the download dialog for the ad passed in adData.
 */
package com.cyrevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cyrevan.adsdk.AdInfo;
import com.cyrevan.adsdk.AdWebView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PageTest extends SdkTestSupport {
    private static final String PAGE = "http://www.adsite.example/5.html";

    private AdActivity openPage(String link) {
        startSdk();
        return start(AdActivity.class, new Intent(this.app, AdActivity.class).putExtra("Action", 0).putExtra("Link", link));
    }

    @Test
    public void pageLoadsItsLinkAndTheControlBarActsOnIt() {
        AdActivity activity = openPage(PAGE);
        AdWebView2 page = AdActivity.getWebView(activity);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());

        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).pushEntryToHistory("http://www.adsite.example/6.html");
        ViewGroup controls = (ViewGroup) AdActivity.getControlBar(activity).getChildAt(0);
        for (int i = 0; i < 4; i++) {
            // Each control must have an image set before it is clicked.
            assertNotNull(((ImageView) controls.getChildAt(i)).getDrawable());
            controls.getChildAt(i).performClick();
        }
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(1, shadowOf(page).getGoForwardInvocations());
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksDialInstallOrReportTheirClick() throws Exception {
        // The fragment carries ad id 5, 136, type and cid, which the click report later echoes.
        AdActivity activity = openPage(PAGE + "#5|136|type=open&cid=3");
        AdWebView2 page = AdActivity.getWebView(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // tel: links are taken over and open the dialer.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(this.app).getNextStartedActivity().getAction());

        // The fragment after install gives name, cid and id in that order. The fragment is
        // stripped from the Link handed to the confirmation.
        client.shouldOverrideUrlLoading(page, "http://www.adsite.example/game.apk#install|Game|3|7");
        Intent install = shadowOf(this.app).getNextStartedActivity();
        assertEquals(1, install.getIntExtra("Action", -1));
        assertEquals("Game", install.getStringExtra("Name"));
        assertEquals(3, install.getIntExtra("Cid", 0));
        assertEquals(7, install.getIntExtra("Id", 0));
        assertEquals("http://www.adsite.example/game.apk", install.getStringExtra("Link"));

        String next = "http://www.adsite.example/next.html";
        // Plain links load inside the page itself.
        client.shouldOverrideUrlLoading(page, next);
        assertEquals(next, shadowOf(page).getLastLoadedUrl());
        // The visited URL goes into the report as URL-safe Base64 without line breaks.
        String url = Base64.encodeToString(next.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        waitFor("the click report", () -> requestsTo("api.adservice.example/report.ashx?appkey=" + APP_KEY
            + "&action=4&producttype=138") == 1 && this.server.requests.toString().contains("&adid=5&productid=136&count=0&type=open&cid=3&clicknum=1&url=" + url));
    }

    @Test
    public void detailPageButtonAsksToInstallTheAd() {
        startSdk();
        AdInfo ad = new AdInfo();
        ad.setId(9);
        ad.setName("Nine");
        ad.setType("install");
        ad.setLink("http://api.adsite.example/ads/downdetail.aspx?&adid=9");
        AdActivity activity = start(AdActivity.class, new Intent(this.app, AdActivity.class)
            .putExtra("Action", 0).putExtra("create", 1).putExtra("adData", ad));
        assertEquals(ad.getLink(), shadowOf(AdActivity.getWebView(activity)).getLastLoadedUrl());

        ((ViewGroup) AdActivity.getWebView(activity).getParent()).getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button raises a download dialog, and the activity keeps the ad's name and id for it.
        assertEquals("立即下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Nine", AdActivity.getAdName(activity));
        assertEquals(9, AdActivity.getAdId(activity));
    }
}
