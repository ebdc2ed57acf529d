package com.cyrevan.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.cyrevan.adsdk.AdActionRunnable;
import com.cyrevan.adsdk.AdInfo;
import com.cyrevan.adsdk.AdListenerMarker;
import com.cyrevan.adsdk.AdRequestTask;
import com.cyrevan.adsdk.Constants;
import com.cyrevan.adsdk.CountdownOverlay;
import com.cyrevan.adsdk.DataCallback;
import com.cyrevan.adsdk.DataLoadTask;
import com.cyrevan.adsdk.DeviceInfo;
import com.cyrevan.adsdk.LoaderHandler;
import com.cyrevan.adsdk.NotifyMessage;
import com.cyrevan.adsdk.PermissionChecker;
import com.cyrevan.adsdk.PingTask;
import com.cyrevan.adsdk.StorageConfig;
import com.cyrevan.sdk.io.AppInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's entry point, one per process. A host app starts it with its context and app key
 * (init); it then holds the device facts and the storage config, runs loads, downloads and
 * reports on its worker, and carries out what an ad asks for.
 */
public final class AdLoader {
    /**
     * What the host chooses.
     */
    public static final class Options {
        /** A call ad calls its number at once instead of opening the dialer with it. */
        public boolean callDirectly = false;
    }

    private static final String REPORT_URL = "https://api.adservice.example/report.ashx?";
    private static final String CHANNEL_ID = "adsdk";
    /**
     * Set once, by the first init; null until then.
     */
    private static AdLoader instance;
    /** In test mode every ad shows its vertical creative. */
    public static boolean testMode = false;
    /** Images that getDrawable has served, by name; created once the first ad is shown. */
    public static Hashtable<String, Bitmap> sharedCache;

    public Context context;
    public final Options options = new Options();
    public final PermissionChecker permissions;
    public DeviceInfo deviceInfo;
    public final StorageConfig config;
    public final AppInstaller downloader;
    /** The downloads under way, by load id: what a retry needs to start them again. */
    public final Hashtable<Integer, Bundle> downloads = new Hashtable<Integer, Bundle>();
    private final String appKey;
    /**
     * A cached pool: loads, downloads and reports run side by side, and a new thread is made
     * whenever all are busy.
     */
    private final ExecutorService worker = Executors.newCachedThreadPool();
    private final Handler handler;
    /**
     * Raised before each use, so the first load id is 1; download is synchronized, so ids never
     * repeat.
     */
    private int downloadCount = 0;
    private AdListenerMarker listener;
    private Object pending;

    private AdLoader(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        this.permissions = new PermissionChecker(this, context);
        this.deviceInfo = new DeviceInfo(this, context);
        this.config = new StorageConfig(this, appKey);
        this.downloader = new AppInstaller(context.getApplicationContext());
        this.handler = new LoaderHandler(this);
    }

    /**
     * Starts the SDK on the host's context with its app key (16 hex characters). Once started, a
     * later call points the SDK at the newer context and refreshes the device facts.
     */
    public static synchronized AdLoader init(Context context, String appKey) {
        // Synchronized, so two first calls make one instance; on later calls appKey is ignored and
        // the first key stays.
        if (instance == null) {
            instance = new AdLoader(context, appKey);
        } else {
            instance.context = context;
            // The refresh runs on the handler's thread, not on the caller's.
            instance.handler.sendEmptyMessage(0);
        }
        return instance;
    }

    public static AdLoader getInstance() {
        return instance;
    }

    /**
     * Collects the device facts again: the network and the location may have changed.
     */
    public static void update() {
        // Before init, instance is null and this throws NullPointerException.
        instance.deviceInfo = new DeviceInfo(instance, instance.context);
    }

    public static void initShared() {
        sharedCache = new Hashtable<String, Bitmap>();
    }

    public static AdListenerMarker getListener(AdLoader loader) {
        return loader.listener;
    }

    public static Object getPending(AdLoader loader) {
        return loader.pending;
    }

    /**
     * The link an ad's page opens: it carries the ad's ids and report values after a '#', which
     * AdWebViewClient reports each click in the page with.
     */
    public static String resolveLink(AdLoader loader, String link, String type, int cid, int id) {
        // A link that already has a '#' is returned as it is, so resolving twice adds nothing.
        if (link.indexOf('#') >= 0) {
            return link;
        }
        return link + "#" + id + "|" + Constants.adProductType + "|type=" + type + "&cid=" + cid;
    }

    /**
     * The query every request to the ad server carries: the app key, the device facts, and the
     * given action, extra parameters ("&name=value...") and product type.
     */
    public String buildQuery(int action, String params, int productType) {
        // The values are joined without encoding. params must start with '&': buildQuery(2,
        // "&x=1", 5) gives "appkey=…&action=2&producttype=5…&x=1".
        return "appkey=" + this.appKey + "&action=" + action + "&producttype=" + productType
            + "&model=" + this.deviceInfo.model + "&net=" + this.deviceInfo.networkType
            + "&screen=" + this.deviceInfo.screenWidth + "x" + this.deviceInfo.screenHeight
            + "&density=" + this.deviceInfo.densityName + "&appversion=" + this.deviceInfo.appVersionCode
            + "&location=" + this.deviceInfo.networkAddress + "&deviceid=" + this.deviceInfo.deviceId + params;
    }

    /**
     * An image of the SDK's own, shipped beside this class as res/NAME.png.
     */
    public Drawable getDrawable(String name) {
        // Until initShared has run there is no cache, and each call decodes the file again.
        Bitmap bitmap = sharedCache == null ? null : sharedCache.get(name);
        if (bitmap == null) {
            // The path is relative to this class's package: com/cyrevan/sdk/res/NAME.png.
            InputStream stream = AdLoader.class.getResourceAsStream("res/" + name + ".png");
            if (stream == null) {
                return null;
            }
            bitmap = BitmapFactory.decodeStream(stream);
            if (sharedCache != null) {
                sharedCache.put(name, bitmap);
            }
        }
        // Every call makes a new drawable, while the bitmap itself is shared through the cache.
        return new BitmapDrawable(this.context.getResources(), bitmap);
    }

    /**
     * The layout variant of Constants.adSizes: 1 in landscape, 0 in portrait.
     */
    public boolean isAltLayout() {
        // true stands for variant 1, landscape.
        return this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The name of an ad's XML file: the device's density.
     */
    public String getAdFormat() {
        return this.deviceInfo.densityName;
    }

    public void handleClick(AdInfo ad) {
        new AdActionRunnable(this, ad).run();
    }

    /**
     * Runs a load on the worker.
     */
    public void loadData(String url, int index, DataCallback callback) {
        this.worker.execute(new DataLoadTask(this, index, url, callback));
    }

    /**
     * Runs a load on the calling thread.
     */
    public void request(String url, int index, DataCallback callback) {
        // The caller waits until the load and its callback are done.
        new DataLoadTask(this, index, url, callback).run();
    }

    /**
     * Serves the response from the cache while it is younger than config.timeouts[index]
     * seconds, else fetches it into the cache first.
     */
    public InputStream openCachedStream(String url, int index) throws IOException {
        // The file is named by the URL's hash in hex, for example "ffffffff" for hash -1; URLs
        // with equal hashes share one file.
        File file = new File(this.config.cachePath, Integer.toHexString(url.hashCode()));
        // A missing file has lastModified 0, so it is always fetched. A timeout of 0 fetches every
        // time. The 1000L keeps the product in long.
        if (System.currentTimeMillis() - file.lastModified() >= this.config.timeouts[index] * 1000L) {
            URLConnection conn = new URL(url).openConnection();
            conn.setReadTimeout(6000);
            conn.setConnectTimeout(6000);
            InputStream input = conn.getInputStream();
            // Writing to ".part" and renaming means a reader never opens a half-written file, and
            // a failed fetch leaves the old copy in place.
            File part = new File(file.getPath() + ".part");
            OutputStream output = new FileOutputStream(part);
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the stream; 0 can only come from an empty buffer.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            output.close();
            input.close();
            // The new copy replaces the old one only if the rename succeeds; otherwise the load
            // fails with IOException.
            if (!part.renameTo(file)) {
                throw new IOException("cannot cache " + url);
            }
        }
        return new FileInputStream(file);
    }

    /**
     * Downloads an install ad's app, which the ad server keeps under the ad's id.
     */
    public void performAction(String name, String type, int cid, int id, int action, AdListenerMarker listener, int productType) {
        download(name, type, "http://static.adserver.example/file/apk" + CountdownOverlay.formatPath(id) + ".apk", cid, id, productType);
    }

    /**
     * Downloads the file at link on the worker; the downloader installs it, or offers a retry
     * with what is kept here.
     */
    public synchronized void download(String name, String type, String link, int cid, int id, int productType) {
        Bundle request = new Bundle();
        request.putString("Name", name);
        request.putString("Type", type);
        request.putString("Link", link);
        request.putInt("Cid", cid);
        request.putInt("Id", id);
        request.putInt("ProductType", productType);
        // Load ids start at 1 and count every download in this process.
        this.downloadCount++;
        this.downloads.put(this.downloadCount, request);
        this.worker.execute(new AdRequestTask(this, cid, id, name, link, this, this.downloadCount, productType));
    }

    /**
     * Shows or updates the download's notification; the first call (intent null) makes the
     * intent that later calls hand back.
     */
    public PendingIntent updateDownloadNotification(PendingIntent intent, String name, int cid, int id, int progress, String size) {
        if (intent == null) {
            // The intent is made only once per download, so later updates hand back the same one.
            // Android 12 and later require the mutability flag.
            intent = PendingIntent.getActivity(this.context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        }
        Notification.Builder builder = newNotification(name, size + "  " + progress + "%")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setProgress(100, progress, false)
            .setOngoing(progress < 100)
            .setContentIntent(intent);
        // The id is the hash of name + cid + id, so updates replace one notification. "Game", 3,
        // 12 and "Game", 31, 2 both hash "Game312" and share it.
        this.context.getSystemService(NotificationManager.class).notify((name + cid + id).hashCode(), builder.build());
        return intent;
    }

    /**
     * Posts a pushed message; opening it shows the message's detail page.
     */
    public void showNotifyMessage(NotifyMessage message) {
        Intent intent = new Intent(this.context, AdActivity.class);
        intent.putExtra("Action", AdActivity.ACTION_PUSH_DETAIL);
        intent.putExtra("Id", message.id);
        intent.putExtra("Cid", message.cid);
        intent.putExtra("Name", message.title);
        intent.putExtra("Type", message.type);
        intent.putExtra("Link", message.link);
        // Needed to start an activity from a context that isn't an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // message.id as request code keeps each message's intent apart, and FLAG_UPDATE_CURRENT
        // refreshes the extras when the same id is posted again.
        PendingIntent pending = PendingIntent.getActivity(this.context, message.id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = newNotification(message.title, message.content)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setAutoCancel(true)
            .setContentIntent(pending);
        this.context.getSystemService(NotificationManager.class).notify(message.id, builder.build());
    }

    private Notification.Builder newNotification(String title, String text) {
        NotificationManager manager = this.context.getSystemService(NotificationManager.class);
        // Creating a channel that already exists does nothing, so it is safe to call for every
        // notification; Android 8 and later need the channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Ads", NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(this.context, CHANNEL_ID).setContentTitle(title).setContentText(text);
    }

    public void report(int action, String params, int adId, int productId, int count) {
        // Here params goes after an added '&', so unlike buildQuery's params it must not start
        // with one.
        ping(action, "&adid=" + adId + "&productid=" + productId + "&count=" + count + "&" + params);
    }

    public void reportEvent(int action, String type, int cid, int id, int count, int event) {
        ping(action, adParams(type, cid, id) + "&count=" + count + "&event=" + event);
    }

    public void reportShow(int action, String type, int cid, int id, int seconds, boolean clicked) {
        ping(action, adParams(type, cid, id) + "&seconds=" + seconds + "&clicked=" + clicked);
    }

    public void reportRotate(int action, String type, int cid, int id, int interval) {
        ping(action, adParams(type, cid, id) + "&interval=" + interval);
    }

    public void requestAd(int action, String type, int cid, int id, int count, boolean clicked) {
        ping(action, adParams(type, cid, id) + "&count=" + count + "&clicked=" + clicked);
    }

    public void closeAd(AdInfo ad) {
        ping(3, adParams(ad.getType(), ad.getCid(), ad.getId()));
    }

    private static String adParams(String type, int cid, int id) {
        try {
            // String.valueOf turns a null type into "null". UTF-8 is always supported, so the
            // catch is never reached.
            return "&type=" + URLEncoder.encode(String.valueOf(type), "UTF-8") + "&cid=" + cid + "&adid=" + id;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends one report to the ad server on the worker.
     */
    private void ping(int action, String params) {
        try {
            // Every report carries Constants.reportProductType, whatever the ad's product type is.
            URL url = new URL(REPORT_URL + buildQuery(action, params, Constants.reportProductType));
            this.worker.execute(new PingTask(this, url));
        } catch (MalformedURLException e) {
            // The report is dropped and logged; nothing is retried.
            Log.e("AdLoader", "bad report URL", e);
        }
    }
}
