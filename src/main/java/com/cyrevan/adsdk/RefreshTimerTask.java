package com.cyrevan.adsdk;

import android.os.Message;

import com.cyrevan.sdk.AdLoader;
import com.cyrevan.sdk.AdSpace;

import java.util.TimerTask;

/**
 * Timer task that posts to the space's timer handler from the timer thread.
 */
public final class RefreshTimerTask extends TimerTask {
    private AdSpace adSpace;

    public RefreshTimerTask(AdSpace space) {
        this.adSpace = space;
    }

    @Override
    public final void run() {
        // Notify the space only when both values are known and the stored one exceeds the app's version code
        if (Constants.upgradeVersion != -1 && AdLoader.getInstance().deviceInfo.appVersionCode != -1
                && Constants.upgradeVersion > AdLoader.getInstance().deviceInfo.appVersionCode) {
		    Message msg = AdSpace.getTimerHandler(this.adSpace).obtainMessage();
		    AdSpace.getTimerHandler(this.adSpace).sendMessage(msg);
        }
    }
}
