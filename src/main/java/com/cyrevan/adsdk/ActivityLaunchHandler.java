/*
 * Any message, whatever it carries, starts one AdActivity from the space's context. The Handler is
 * bound to the looper of the thread that constructs it, so that is the thread where the launch
 * runs.
 */
package com.cyrevan.adsdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdSpace;

/**
 * Opens AdActivity with Action -2, then clears upgradeCheckEnabled.
 */
public final class ActivityLaunchHandler extends Handler {
    private AdSpace adSpace;

    public ActivityLaunchHandler(AdSpace space) {
        this.adSpace = space;
    }

    @Override
    public final void handleMessage(Message msg) {
        Intent intent = new Intent(this.adSpace.context, AdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Action", -2);
        intent.putExtras(bundle);
        this.adSpace.context.startActivity(intent);
        // This is a process-wide static flag, so clearing it here affects every reader of
        // Constants, not only this space.
        Constants.upgradeCheckEnabled = false;
    }
}
