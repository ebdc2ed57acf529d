/*
 * Fetches one URL on whatever thread runs the task and reports to a DataCallback. A non-null
 * stream goes to onDataReceived; a null stream or any exception goes to onLoadFailed. The stream
 * comes from the loader's cache when storage is writable and this index's timeout is above zero;
 * otherwise it comes from a direct URLConnection.
 */
package com.cyrevan.adsdk;

import android.util.Log;

import com.cyrevan.sdk.AdLoader;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DataLoadTask implements Runnable {
    private final String url;
    private final DataCallback callback;
    private final int index;

    public DataLoadTask(AdLoader loader, int idx, String url, DataCallback cb) {
        this.index = idx;
        this.url = url;
        this.callback = cb;
    }

    @Override
    public final void run() {
        AdLoader instance = AdLoader.getInstance();
        try {
            InputStream stream = null;
            // The task reads the config from the singleton, not from the constructor's loader
            // argument, so all tasks share one cache policy.
            if ((instance.config.writable) && instance.config.timeouts[index] > 0L) {
                stream = instance.openCachedStream(url, index);
            } else {
                URLConnection conn = new URL(url).openConnection();
                // Connect and read each time out after 6000 ms, and the resulting exception ends
                // in onLoadFailed.
                conn.setReadTimeout(6000);
                conn.setConnectTimeout(6000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                stream = conn.getInputStream();
            }
            // From here on the callback owns the stream; this task never closes it.
            if (stream != null) {
                callback.onDataReceived(stream);
                return;
            }
        } catch (Exception e) {
            // Any exception, including a bad URL, is logged and then told to onLoadFailed below.
            if (Constants.loggingEnabled)
            	Log.e("AdLoader", "load data from '" + url + "' faild");
        }
        // Reached when the stream is null or the load failed.
        callback.onLoadFailed();
        if (AdLoader.getPending(instance) != null) {
            AdLoader.getPending(instance);
        }
    }
}
