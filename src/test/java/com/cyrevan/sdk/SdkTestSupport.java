/*
 * Base for the Robolectric SDK tests. Before each test it resets the SDK's static state and starts
 * an AdServerStub rooted in a fresh temporary folder, then routes this JVM's URLs to it. After
 * each test it tears down every activity opened through start() and stops the stub. Subclasses
 * place response files with serve(), boot the SDK with startSdk(), pump the main looper with
 * waitFor() while background work finishes, and count the requests the stub logged with
 * requestsTo().
 */
package com.cyrevan.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import adserver.AdServerStub;

import com.cyrevan.adsdk.Constants;
import com.cyrevan.adsdk.LocationHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each test starts with no SDK and a fresh ad server stand-in, which the JVM's proxy settings
 * point the SDK's URLs at, with https trusting the stand-in's certificate.
 */
public abstract class SdkTestSupport {
    protected static final String APP_KEY = "0123456789abcdef";
    protected static final String[] PERMISSIONS = {
        "android.permission.INTERNET", "android.permission.READ_PHONE_STATE",
        "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE",
        "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * The rule makes a new folder for each test, so files served in one test never answer requests
     * in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected AdServerStub server;
    protected Application app;

    @Before
    public void startSdkWorld() throws Exception {
        // SDK statics outlive a test in the shared JVM, so each one is set back before the next
        // test. The field instance is not visible from here, so it is cleared by reflection.
        Field instance = AdLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdLoader.sharedCache = null;
        LocationHelper.lastLocation = null;
        Constants.upgradeCheckEnabled = true;
        Constants.loggingEnabled = true;
        Constants.upgradeVersion = -1;
        AdSpace.setPushState(0);
        AdSpace.setDownMode(1);
        // Port 0 lets the OS choose free ports for both the HTTP listener and the tunnel.
        // proxyThisJvm reads those bound ports, so it must run after construction.
        this.server = new AdServerStub(0, this.folder.getRoot());
        this.server.proxyThisJvm();
        this.app = RuntimeEnvironment.getApplication();
        // A mounted card gives each test a cache of its own.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Every controller from start() is kept here so that stopSdkWorld can drive it through pause,
     * stop and destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @After
    public void stopSdkWorld() throws Exception {
        for (ActivityController<?> controller : this.started) {
            controller.pause().stop().destroy();
        }
        this.server.stop();
    }

    /** Starts an activity as the system does; it is destroyed after the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the usual create, start and resume sequence before the activity is handed
        // back.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        this.started.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(this.app, type));
    }

    /** Puts a file at the stand-in, under "host/path". */
    protected void serve(String hostAndPath, String body) throws Exception {
        File file = new File(this.folder.getRoot(), hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    protected AdLoader startSdk() {
        // All seven permissions are granted before init. Tests that need some permissions missing
        // call AdLoader.init directly instead.
        shadowOf(this.app).grantPermissions(PERMISSIONS);
        return AdLoader.init(this.app, APP_KEY);
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper for 20 ms of virtual time, checks the condition, then
        // sleeps 20 ms of real time so background threads also progress. After 10 s of wall-clock
        // time, fail throws.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected int requestsTo(String prefix) {
        // The stub's list is synchronized, but streaming over it still requires holding its lock.
        // Requests have the form "host/path?query", so a prefix can match a URL while ignoring
        // trailing query parameters.
        synchronized (this.server.requests) {
            return (int) this.server.requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }
}
