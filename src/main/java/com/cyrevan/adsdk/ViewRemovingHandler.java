/*
 * Removes the last child view of its AdWebView on every message, whatever the message carries.
 */
package com.cyrevan.adsdk;

import android.os.Handler;
import android.os.Message;

final class ViewRemovingHandler extends Handler {
    private AdWebView webView;

    ViewRemovingHandler(AdWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.webView.removeViewAt(this.webView.getChildCount() - 1);
    }
}
