/*
 * Takes the result of a download and either sends the user to AdActivity's retry screen or gives
 * the file to the platform package installer. When it hands the file over, it listens for the next
 * package-added broadcast so it can report the install. Each call removes the stored request
 * bundle for loadId from the loader's downloads. The one receiver field is shared across calls:
 * each new request unregisters the previous receiver before it registers its own. The receiver
 * reports event 6 through the loader and then sends message 0 to the handler.
 */
package com.cyrevan.sdk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.cyrevan.adsdk.InstallerHandler;
import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdLoader;

import java.io.File;

/**
 * Hands a downloaded app to the system's package installer and reports its install; a download
 * that failed gets AdActivity's retry dialog instead.
 */
public final class AppInstaller {
    public Context context;
    public BroadcastReceiver receiver;
    private final Handler handler;

    public AppInstaller(Context context) {
        this.context = context;
        this.handler = new InstallerHandler(this);
    }

    /**
     * Called from the worker with the downloaded file, or null when the download failed.
     */
    public void startRequest(String file, final int cid, final int id, final int productType, final AdLoader loader, int loadId) {
        // The bundle is removed whether or not the download worked. On failure it carries the
        // original request into the retry intent.
        Bundle request = loader.downloads.remove(loadId);
        if (file == null) {
            Intent retry = new Intent(this.context, AdActivity.class);
            retry.putExtras(request);
            retry.putExtra("Action", AdActivity.ACTION_RETRY);
            retry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(retry);
            return;
        }
        // Only one install listener is kept at a time, so the earlier one is unregistered before
        // it is replaced.
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loader.reportEvent(6, "install", cid, id, 0, productType);
                // InstallTest expects downloader.receiver to be null once the install report has
                // gone out.
                handler.sendEmptyMessage(0);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry package: URIs, so the filter needs this scheme to
        // match them.
        filter.addDataScheme("package");
        this.context.registerReceiver(this.receiver, filter);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(install);
    }
}
