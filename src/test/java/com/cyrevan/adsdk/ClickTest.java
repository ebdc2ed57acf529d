/*
 * Robolectric tests of what a touch on an ad does, depending on the ad's type and the space's
 * download mode. startSpace serves a one-ad space with the given downmode and keeps the resulting
 * AdSpace. adView then uses that space to build ad views straight from an AdInfo, so other ad
 * types can be tested without serving them. Each check reads the next activity the application
 * started: a page for open ads, the dialer for call ads, and for install ads a confirmation, a
 * detail page or an inline button.
 */
package com.cyrevan.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyrevan.example.ExampleActivity;
import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdLoader;
import com.cyrevan.sdk.AdSpace;
import com.cyrevan.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickTest extends SdkTestSupport {
    private AdSpace space;

    private AdSpace startSpace(String downmode) throws Exception {
        startSdk();
        serve(BannerTest.SPACE, "<space downmode=\"" + downmode + "\" refeshtime=\"60\"><ad id=\"5\"/></space>");
        serve("static.adserver.example/file/ad/0000/0005/mdpi.xml", "<ads>" + BannerTest.ad(5, "open", "One") + "</ads>");
        ExampleActivity activity = start(ExampleActivity.class);
        waitFor("the ad", () -> AdSpace.getFlipper(activity.space).getChildCount() == 1);
        this.space = activity.space;
        return activity.space;
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (1,1) triggers the ad's click handling in these tests; no UP
        // event is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private AdWebView adView(String type, String link) {
        AdInfo ad = new AdInfo();
        ad.setId(9);
        ad.setCid(4);
        ad.setType(type);
        ad.setName("Nine");
        ad.setLink(link);
        // The space is passed as both constructor arguments, so adView must be called after
        // startSpace has set it.
        return new AdWebView(this.space, this.space, ad);
    }

    private Intent nextStarted() {
        return shadowOf(this.app).getNextStartedActivity();
    }

    @Test
    public void touchOnAnOpenAdShowsItsPageOnceAndReports() throws Exception {
        startSpace("1");
        touch(BannerTest.shown(this.space));

        Intent page = nextStarted();
        assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra("Action", -1));
        assertEquals("One", page.getStringExtra("Name"));
        assertEquals("open", page.getStringExtra("Type"));
        assertEquals(3, page.getIntExtra("Cid", 0));
        assertEquals(5, page.getIntExtra("Id", 0));
        // The link gains a fragment made of the ad id, 136, and the ad's type and cid; for ad 5
        // with cid 3 that is #5|136|type=open&cid=3.
        assertEquals("http://www.adsite.example/5.html#5|136|type=open&cid=3", page.getStringExtra("Link"));
        // One click yields exactly one report with action 1 and one with action 2.
        waitFor("both click reports", () -> requestsTo("api.adservice.example/report.ashx?appkey=" + APP_KEY + "&action=1&") == 1
            && requestsTo("api.adservice.example/report.ashx?appkey=" + APP_KEY + "&action=2&") == 1);

        // A second touch on the same ad view starts nothing, so its page opens only once.
        touch(BannerTest.shown(this.space));
        assertNull(nextStarted());
    }

    @Test
    public void callAdsDialOrCallTheirNumber() throws Exception {
        startSpace("1");
        touch(adView("call", "10086"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // With callDirectly set, the same number goes to ACTION_CALL instead of ACTION_DIAL.
        AdLoader.getInstance().options.callDirectly = true;
        touch(adView("call", "10086"));
        assertEquals(Intent.ACTION_CALL, nextStarted().getAction());

        // A link that is not a number starts no activity at all.
        touch(adView("call", "not a number"));
        assertNull(nextStarted());
    }

    @Test
    public void installAdsFollowTheDownMode() throws Exception {
        startSpace("1");
        touch(adView("install", "http://static.adserver.example/file/apk/0000/0009.apk"));
        Intent confirm = nextStarted();
        // In mode 1 an install ad opens the confirmation, Action 1, with userdownload 0.
        assertEquals(1, confirm.getIntExtra("Action", -1));
        assertEquals(0, confirm.getIntExtra("userdownload", -1));

        // setDownMode is a static call, and the touches that follow obey the new mode.
        AdSpace.setDownMode(2);
        touch(adView("install", "x"));
        Intent detail = nextStarted();
        assertEquals(1, detail.getIntExtra("create", 0));
        // Mode 2 ignores the ad's own link "x" and opens the detail page URL built from ad id 9.
        assertEquals("http://api.adsite.example/ads/downdetail.aspx?&adid=9", ((AdInfo) detail.getSerializableExtra("adData")).getLink());

        AdSpace.setDownMode(3);
        AdWebView pressed = adView("install", "x");
        touch(pressed);
        // Mode 3 starts no activity; instead it adds one child to the ad view, a container whose
        // first child is the button.
        assertNull(nextStarted());
        assertEquals(1, pressed.getChildCount());
        View button = ((android.view.ViewGroup) pressed.getChildAt(0)).getChildAt(0);
        button.performClick();
        // Clicking the button removes it and sends one report with action 3.
        assertEquals(0, pressed.getChildCount());
        waitFor("the close report", () -> requestsTo("api.adservice.example/report.ashx?appkey=" + APP_KEY + "&action=3&") == 1);

        AdWebView waited = adView("install", "x");
        touch(waited);
        assertEquals(1, waited.getChildCount());
        long shown = System.currentTimeMillis();
        waitFor("the button to go", () -> waited.getChildCount() == 0);
        // Left alone, the button goes by itself, but no sooner than 4000 ms after it appeared.
        assertTrue(System.currentTimeMillis() - shown >= 4000);
    }
}
