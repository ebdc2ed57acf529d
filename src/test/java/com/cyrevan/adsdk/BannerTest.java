/*
 * Robolectric tests for banner ad spaces that drive the example activity against the fake server
 * from SdkTestSupport. serveSpace builds a space document listing each ad's id. It serves each
 * ad's XML for both mdpi and hdpi, so the ads load whichever density the qualifiers select. The
 * tests cover rotation timing and colours, landscape sizing with logging off, and the failure path
 * for a space that is missing or unparseable. The other tests in this package reuse SPACE, ad and
 * shown to serve ads and to read the ad currently on the flipper.
 */
package com.cyrevan.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyrevan.example.ExampleActivity;
import com.cyrevan.sdk.AdSpace;
import com.cyrevan.sdk.SdkTestSupport;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends SdkTestSupport {
    static final String SPACE = "static.adserver.example/file/space/0000/0001.xml";

    void serveSpace(String attributes, String... ads) throws Exception {
        StringBuilder space = new StringBuilder("<space " + attributes + ">");
        for (String ad : ads) {
            // Pulls the id attribute back out of the ad XML. For ad(5, ...) this yields 5, which
            // names both the space entry and the ad's file path.
            int id = Integer.parseInt(ad.replaceAll("(?s).* id=\"(\\d+)\".*", "$1"));
            space.append("<ad id=\"").append(id).append("\"/>");
            for (String format : new String[] {"mdpi", "hdpi"}) {
                // For id 5 this builds the same /ad/0000/0005/ path that ClickTest serves
                // directly.
                serve("static.adserver.example/file/ad" + CountdownOverlay.formatPath(id) + "/" + format + ".xml", "<ads>" + ad + "</ads>");
            }
        }
        serve(SPACE, space.append("</space>").toString());
    }

    /**
     * The horizontal HTML wraps the name in bold, which the first test reads back through
     * getHorizontal. The cid is always 3.
     */
    static String ad(int id, String type, String name) {
        return "<ad id=\"" + id + "\" cid=\"3\" type=\"" + type + "\" name=\"" + name + "\" link=\"http://www.adsite.example/"
            + id + ".html\"><horizontal><![CDATA[<b>" + name + "</b>]]></horizontal>\n</ad>";
    }

    static AdWebView shown(AdSpace space) {
        return (AdWebView) AdSpace.getFlipper(space).getCurrentView();
    }

    AdSpace startExample() throws Exception {
        startSdk();
        ExampleActivity activity = start(ExampleActivity.class);
        waitFor("both ads", () -> AdSpace.getFlipper(activity.space).getChildCount() == 2);
        return activity.space;
    }

    static String name(AdSpace space) {
        return shown(space).getAdData().getName();
    }

    @Test
    public void spaceShowsEachAdInTurnWithTheSpaceColoursAndInterval() throws Exception {
        // refeshtime="4" sets the four-second interval that is asserted below. The two colour
        // attributes come back as opaque ARGB values.
        serveSpace("background=\"#336699\" bordercolor=\"#ff0000\" refeshtime=\"4\"", ad(5, "open", "One"), ad(6, "open", "Two"));
        AdSpace space = startExample();

        assertEquals(View.VISIBLE, space.getVisibility());
        // Default qualifiers give a 320 by 48 banner; the landscape test expects 800 by 66.
        assertEquals(320, space.getLayoutParams().width);
        assertEquals(48, space.getLayoutParams().height);
        assertEquals(4, AdSpace.getConfig(space).interval);
        assertEquals(0xff336699, space.backgroundColor);
        assertEquals(0xffff0000, shown(space).getAdData().getBorderColor());
        assertEquals("<b>" + name(space) + "</b>", shown(space).getAdData().getHorizontal());

        String first = name(space);
        // Which ad shows first is not fixed, so the other name is derived from whichever is
        // showing.
        String second = first.equals("One") ? "Two" : "One";
        waitFor("the second ad", () -> name(space).equals(second));
        long flipped = System.currentTimeMillis();
        waitFor("the first ad again", () -> name(space).equals(first));
        // Returning to the first ad must take at least the 4000 ms interval, counted from the flip
        // to the second ad.
        assertTrue(System.currentTimeMillis() - flipped >= 4000);
        waitFor("the rotation report", () -> requestsTo("api.adservice.example/report.ashx?appkey=" + APP_KEY + "&action=1") > 0);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void landscapeHdpiBannerTakesTheWideSizeAndLoadsWithoutFailureWhenLoggingIsOff() throws Exception {
        // With logging off, the AdSpaceDataHandler tag must stay empty, which the last assertion
        // checks.
        Constants.loggingEnabled = false;
        serveSpace("", ad(5, "open", "One"));
        ExampleActivity activity = start(ExampleActivity.class);
        waitFor("the ad", () -> AdSpace.getFlipper(activity.space).getChildCount() == 1);
        assertEquals(800, activity.space.getLayoutParams().width);
        assertEquals(66, activity.space.getLayoutParams().height);
        assertEquals(0, ShadowLog.getLogsForTag("AdSpaceDataHandler").size());
    }

    @Test
    public void spaceTheServerLacksOrGarblesShowsNothing() throws Exception {
        startSdk();
        // SPACE is left unserved for the default activity, while space 2 gets text that is not
        // XML, so the test covers two different failures.
        serve("static.adserver.example/file/space/0000/0002.xml", "no space here");
        ExampleActivity lacking = start(ExampleActivity.class);
        ExampleActivity garbled = start(ExampleActivity.class, new Intent(this.app, ExampleActivity.class).putExtra("spaceId", 2));
        // Expects one AdSpaceDataHandler log per space and a single AdLoader log for the fetch of
        // the unserved file.
        waitFor("both spaces to fail", () -> ShadowLog.getLogsForTag("AdSpaceDataHandler").size() == 2
            && ShadowLog.getLogsForTag("AdLoader").size() == 1);
        // The messages are compared as a set because the two spaces can fail in either order.
        assertEquals(Set.of("Please check your appkey ", "load ad space data failure"),
            ShadowLog.getLogsForTag("AdSpaceDataHandler").stream().map(log -> log.msg).collect(Collectors.toSet()));
        assertEquals("load data from 'http://" + SPACE + "' faild", ShadowLog.getLogsForTag("AdLoader").get(0).msg);
        for (ExampleActivity activity : new ExampleActivity[] {lacking, garbled}) {
            // A failed space hides itself and holds no ad views.
            assertEquals(View.GONE, activity.space.getVisibility());
            assertEquals(0, AdSpace.getFlipper(activity.space).getChildCount());
        }
    }
}
