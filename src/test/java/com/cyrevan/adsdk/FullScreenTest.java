/*
 * Robolectric tests of the full-screen ad that AdActivity shows for Action 4 with space id 2,
 * topped by a countdown label. startFullScreen serves a one-ad space and finds the AdSpace as the
 * first child of the control bar's parent. It then draws the ad once and expects no pending task
 * afterwards. label reads the space's last child as the countdown text view.
 */
package com.cyrevan.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdSpace;
import com.cyrevan.sdk.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest extends SdkTestSupport {
    private AdSpace space;

    private AdActivity startFullScreen() throws Exception {
        startSdk();
        serve("static.adserver.example/file/space/0000/0002.xml", "<space><ad id=\"5\"/></space>");
        serve("static.adserver.example/file/ad/0000/0005/mdpi.xml", "<ads>" + BannerTest.ad(5, "open", "One") + "</ads>");
        // Action 4 with Id 2 makes the activity load space file 0002, which is served just above.
        AdActivity activity = start(AdActivity.class, new Intent(this.app, AdActivity.class).putExtra("Action", 4).putExtra("Id", 2));
        this.space = (AdSpace) ((ViewGroup) AdActivity.getControlBar(activity).getParent()).getChildAt(0);
        waitFor("the ad", () -> AdSpace.getFlipper(this.space).getChildCount() == 1);
        // Robolectric draws nothing by itself: the test draws the ad as the screen would.
        BannerTest.shown(this.space).draw(new Canvas(Bitmap.createBitmap(320, 460, Bitmap.Config.ARGB_8888)));
        assertEquals(null, AdSpace.getPendingTask(this.space));
        return activity;
    }

    private TextView label() {
        return (TextView) this.space.getChildAt(this.space.getChildCount() - 1);
    }

    @Test
    public void countdownHidesTheBarCountsDownAndSkipsOnlyAtZero() throws Exception {
        AdActivity activity = startFullScreen();
        assertEquals(320, this.space.getLayoutParams().width);
        assertEquals(460, this.space.getLayoutParams().height);
        // While the full-screen ad shows, the space fills 320 by 460 and the control bar stays
        // invisible.
        assertEquals(View.INVISIBLE, AdActivity.getControlBar(activity).getVisibility());

        List<String> seen = new ArrayList<String>();
        waitFor("the countdown to 1", () -> {
            String text = label().getText().toString();
            // Records each distinct text once, so the list holds the sequence of labels rather
            // than every poll.
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(text)) {
                seen.add(text);
            }
            return text.equals("广告剩余时间1秒");
        });
        // A click before zero must not finish the activity.
        label().performClick();
        assertFalse(activity.isFinishing());
        waitFor("the skip label", () -> label().getText().toString().equals("跳过广告"));
        // The countdown runs from 5 down to 1 in one-second labels, and only then does the skip
        // label appear.
        assertEquals("[广告剩余时间5秒, 广告剩余时间4秒, 广告剩余时间3秒, 广告剩余时间2秒, 广告剩余时间1秒]", seen.toString());
        label().performClick();
        // Only a click on the skip label closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftAloneTheAdClosesAfterTheDuration() throws Exception {
        AdActivity activity = startFullScreen();
        long shown = System.currentTimeMillis();
        // waitFor gives up after 10 s, which the countdown to -5 needs.
        Thread.sleep(5000);
        waitFor("the activity to close", activity::isFinishing);
        // The ad must stay open for at least 9500 ms after it was shown.
        assertTrue(System.currentTimeMillis() - shown >= 9500);
    }
}
