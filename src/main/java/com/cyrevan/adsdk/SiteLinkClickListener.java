/*
 * Each click opens a fixed site URL with an ACTION_VIEW intent, started from the clicked view's
 * context. The AdSpace argument is not kept.
 */
package com.cyrevan.adsdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyrevan.sdk.AdSpace;

public final class SiteLinkClickListener implements View.OnClickListener {
    public SiteLinkClickListener(AdSpace space) {
    }

    @Override
    public final void onClick(View v) {
        Uri uri = Uri.parse("http://www.adsite.example/");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        v.getContext().startActivity(intent);
    }
}
