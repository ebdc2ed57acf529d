/*
 * Robolectric tests of AdLoader covering four areas: start-up with only some permissions and a
 * known location, a Wi-Fi-only device with no location, the on-disk cache's freshness rules, and
 * the key decoder's table lookups. Each test runs against the stub server from SdkTestSupport and
 * counts how many requests reached it.
 */
package com.cyrevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrevan.adsdk.CharKeyDecoder;
import com.cyrevan.adsdk.Constants;
import com.cyrevan.adsdk.DataCallback;
import com.cyrevan.adsdk.KeyDecoder;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SdkTestSupport {
    /**
     * received counts onDataReceived calls only. Because onLoadFailed does nothing, a failed load
     * leaves the count unchanged, which the cache test relies on for a missing file.
     */
    private final AtomicInteger received = new AtomicInteger();
    private final DataCallback counter = new DataCallback() {
        @Override
        public void onDataReceived(InputStream stream) {
            received.incrementAndGet();
        }

        @Override
        public void onLoadFailed() {
        }
    };

    @Test
    public void startNamesMissingPermissionsFillsFactsAndServesLoadsAndReports() throws Exception {
        // Four of the seven permissions are granted, so the toast below must name exactly the
        // other three.
        shadowOf(this.app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CALL_PHONE");
        Location location = new Location("network");
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        // The SDK should report this network location as networkAddress, formatted with "%f-%f"
        // using the default six decimal places.
        shadowOf((LocationManager) this.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", location);

        AdLoader loader = AdLoader.init(this.app, APP_KEY);

        // The toast text is compared character for character, including its spaces and comma.
        assertEquals("you must add permission :\nREAD_PHONE_STATE ACCESS_WIFI_STATE ,WRITE_EXTERNAL_STORAGE ",
            ShadowToast.getTextOfLatestToast());
        assertTrue(loader.permissions.hasLocation);
        assertFalse(loader.permissions.hasPhoneState);
        assertEquals(String.format("%f-%f", 31.5, 121.25), loader.deviceInfo.networkAddress);
        assertEquals(1, loader.deviceInfo.densityLevel);
        assertEquals(0, loader.deviceInfo.appVersionCode);
        assertEquals(0x23ab67ef, loader.config.primaryValue);
        assertNotNull(loader.config.cachePath);
        assertNotNull(loader.downloader);

        serve("static.adserver.example/file/a.xml", "<a/>");
        // The same URL and index are loaded twice but only one request reaches the stub, so the
        // second result has to come from the cache. Each load is asynchronous and needs waitFor.
        loader.loadData("http://static.adserver.example/file/a.xml", 1, this.counter);
        waitFor("the first load", () -> this.received.get() == 1);
        loader.loadData("http://static.adserver.example/file/a.xml", 1, this.counter);
        waitFor("the cached load", () -> this.received.get() == 2);
        assertEquals(1, requestsTo("static.adserver.example/file/a.xml"));

        // The report is asynchronous. The prefix checks the appkey and action=5, and ignores
        // whatever parameters follow.
        loader.reportEvent(5, "install", 3, 7, 0, 1);
        waitFor("the report", () -> requestsTo("api.adservice.example/report.ashx?appkey=" + APP_KEY + "&action=5") == 1);
    }

    @Test
    public void wifiOnlyTabletWithCoarseLocationStartsAndAsksTheNetworkForALocation() {
        ConnectivityManager connectivity = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network info and a connected Wi-Fi network, networkType must be "WIFI".
        // Since no last-known location is set, networkAddress falls back to "0-0" and one update
        // listener is registered on the network provider.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        AdLoader loader = startSdk();

        assertEquals("WIFI", loader.deviceInfo.networkType);
        assertEquals("0-0", loader.deviceInfo.networkAddress);
        LocationManager locations = (LocationManager) this.app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners("network").size());
    }

    @Test
    public void cacheServesFreshCopiesRefetchesExpiredOnesAndNeverCachesIndexZero() throws Exception {
        AdLoader loader = startSdk();
        serve("static.adserver.example/file/b.xml", "<b/>");
        String url = "http://static.adserver.example/file/b.xml";
        loader.openCachedStream(url, 1).close();
        loader.openCachedStream(url, 1).close();
        assertEquals(1, requestsTo("static.adserver.example/file/b.xml"));

        // The cache file is named by the hex of url.hashCode() under cachePath. Backdating it by
        // cacheDurations[1] + 1 seconds (converted to milliseconds) makes it expired, so the third
        // open fetches again.
        File cached = new File(loader.config.cachePath, Integer.toHexString(url.hashCode()));
        assertTrue(cached.setLastModified(System.currentTimeMillis() - (Constants.cacheDurations[1] + 1) * 1000L));
        loader.openCachedStream(url, 1).close();
        assertEquals(2, requestsTo("static.adserver.example/file/b.xml"));

        serve("static.adserver.example/file/c.xml", "<c/>");
        // With index 0 both calls deliver before returning, as no waitFor is needed, and both
        // calls reach the stub.
        loader.request("http://static.adserver.example/file/c.xml", 0, this.counter);
        loader.request("http://static.adserver.example/file/c.xml", 0, this.counter);
        assertEquals(2, this.received.get());
        assertEquals(2, requestsTo("static.adserver.example/file/c.xml"));

        // The stub answers 404 for a missing file, so the counter stays at 2.
        loader.request("http://static.adserver.example/file/missing.xml", 1, this.counter);
        assertEquals(2, this.received.get());
    }

    @Test
    public void keyDecoderReadsEveryThirtySecondCharOfTheTableItIsGiven() {
        char[] placeholderKey = new CharKeyDecoder(null, Constants.encodedKeyChars).key;
        assertEquals(new String(new char[8]), new String(placeholderKey));

        // The table holds 513 chars. Positions 32, 64, and onward through 512 hold the sixteen
        // digits of hex in order, and every other position is zero.
        char[] table = new char[16 * 32 + 1];
        String hex = "00000000000000ff";
        for (int i = 1; i <= 16; i++) {
            table[i * 32] = hex.charAt(i - 1);
        }
        KeyDecoder decoder = new KeyDecoder(table);
        char[] decoded = decoder.decode(KeyDecoder.hexToBytes("0000000000000000"));
        // The key's last byte lands where the permutation puts index 7.
        assertEquals(0xff, decoded[3]);
        // Input that is only seven chars long gives null rather than a partial key.
        assertNull(decoder.decode(new char[7]));
    }
}
