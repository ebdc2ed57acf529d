/*
 * Requests a URL and immediately closes the response stream, reading none of the body. It uses
 * 3000 ms connect and read timeouts and logs any IOException.
 */
package com.cyrevan.adsdk;

import android.util.Log;

import com.cyrevan.sdk.AdLoader;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public final class PingTask implements Runnable {
    private final URL pingUrl;

    public PingTask(AdLoader loader, URL url) {
        this.pingUrl = url;
    }

    @Override
    public final void run() {
        try {
            URLConnection conn = this.pingUrl.openConnection();
            conn.setReadTimeout(3000);
            conn.setConnectTimeout(3000);
            conn.getInputStream().close();
        } catch (IOException e) {
            Log.e("e", e.getLocalizedMessage(), e);
        }
    }
}
