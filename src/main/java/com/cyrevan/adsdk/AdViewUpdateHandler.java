/*
 * Shows ads in an AdSpace when it gets a message whose bundle holds an AdInfo under the key
 * "data". On the first such message it prepares and reveals the container, sizes the space and
 * starts the flipper. After that, each message with data adds one more AdWebView page to the
 * flipper. A message without data changes nothing visible.
 */
package com.cyrevan.adsdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyrevan.sdk.AdLoader;
import com.cyrevan.sdk.AdSpace;

public final class AdViewUpdateHandler extends Handler {
    private AdSpace adSpace;

    public AdViewUpdateHandler(AdSpace space) {
        this.adSpace = space;
    }

    @Override
    public final void handleMessage(Message msg) {
        AdInfo data = (AdInfo) msg.getData().get("data");
        if (AdSpace.getLoadListener(adSpace) != null) {
        	AdSpace.getLoadListener(adSpace);
        }
        if (data != null) {
            // The showing flag limits the setup below to once per space, so later ads only add
            // pages to the running flipper.
            if (!AdSpace.isShowing(adSpace)) {
                AdSpace.setShowing(adSpace, true);
                AdSpace.prepareContainer(AdSpace.getContainer(adSpace));
                AdSpace.showContainer(AdSpace.getContainer(adSpace));
                AdSpace.getContainer(adSpace).setVisibility(View.VISIBLE);
                AdSpace.getFlipper(adSpace).setAnimations();
                AdSpace.getFlipper(adSpace).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                ViewGroup.LayoutParams params = adSpace.getLayoutParams();
                // The alt layout takes the largeSize pair and otherwise the smallSize pair. Each
                // pair is read as width at index 0 and height at index 1.
                if (AdLoader.getInstance().isAltLayout()) {
                    params.width = adSpace.largeSize[0];
                    params.height = adSpace.largeSize[1];
                } else {
                    params.width = adSpace.smallSize[0];
                    params.height = adSpace.smallSize[1];
                }
                adSpace.setLayoutParams(params);
                AdSpace.getFlipper(adSpace).startFlipping();
            }
            // The new page gets the space twice: once as its owner and once as the container that
            // supplies its context and default border color.
            AdSpace.getFlipper(adSpace).addView(new AdWebView(adSpace, AdSpace.getContainer(adSpace), data), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            // The shared cache is created lazily, on the first ad shown while it is still null.
            if (AdLoader.sharedCache == null) {
                AdLoader.initShared();
            }
        }
    }
}
