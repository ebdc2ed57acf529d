package com.cyrevan.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrevan.adsdk.ActivityLaunchHandler;
import com.cyrevan.adsdk.AdFlipper;
import com.cyrevan.adsdk.AdListenerMarker;
import com.cyrevan.adsdk.AdSpaceDataHandler;
import com.cyrevan.adsdk.AdViewUpdateHandler;
import com.cyrevan.adsdk.Constants;
import com.cyrevan.adsdk.CountdownOverlay;
import com.cyrevan.adsdk.PushRequestTask;
import com.cyrevan.adsdk.RefreshTimerTask;
import com.cyrevan.adsdk.SiteLinkClickListener;
import com.cyrevan.adsdk.SpaceReadyCallback;

import java.util.Timer;

/**
 * The view a host puts in its layout to show one ad space: its ads rotate in an AdFlipper, with
 * the site's link over them. In XML it takes the attributes appkey, spaceid and kind; from code
 * it takes the space id and kind once AdLoader is started. The kind indexes Constants.adSizes:
 * 0 banner, 1 box, 2 full screen.
 */
public class AdSpace extends RelativeLayout {
    /**
     * The values the space's XML sets.
     */
    public static final class SpaceConfig {
        /** Seconds each ad shows before the next one. */
        public int interval = 30;
    }

    /**
     * These are static, so every space in the process shares them.
     */
    private static int state = 1;
    private static int downMode = 1;
    private static int pushState = 0;
    private static Timer pushTimer;

    public Context context;
    public Handler adHandler = new AdViewUpdateHandler(this);
    public int borderColor = 0;
    public int backgroundColor = 0;
    public int fontColor = 0;
    /** [width, height] in the landscape layout and in the portrait one. */
    public int[] largeSize = new int[2];
    public int[] smallSize = new int[2];
    public boolean busy = false;
    public boolean needsRequest = true;
    public boolean adChanged = false;
    public boolean animating = false;
    private boolean showing = false;
    private final SpaceConfig config = new SpaceConfig();
    private AdFlipper flipper;
    private ImageView overlay;
    private SpaceReadyCallback pendingTask;
    private AdListenerMarker loadListener;
    private final Handler timerHandler = new ActivityLaunchHandler(this);
    /**
     * Each space has its own Timer thread, which lives until getTimerHandler cancels it.
     */
    private final Timer refreshTimer = new Timer();

    public AdSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // From XML the space starts AdLoader itself; the code constructor needs init to have run
        // already.
        AdLoader.init(context, attrs.getAttributeValue(null, "appkey"));
        start(attrs.getAttributeIntValue(null, "spaceid", 0), attrs.getAttributeIntValue(null, "kind", 0));
    }

    public AdSpace(Context context, int spaceId, int kind) {
        super(context);
        start(spaceId, kind);
    }

    private void start(int spaceId, int kind) {
        this.context = getContext();
        AdLoader loader = AdLoader.getInstance();
        // The index order is adSizes[kind][variant][density][0 width, 1 height]. A kind or density
        // outside the table throws ArrayIndexOutOfBoundsException.
        int density = loader.deviceInfo.densityLevel;
        for (int i = 0; i < 2; i++) {
            this.smallSize[i] = (int) Constants.adSizes[kind][0][density][i];
            this.largeSize[i] = (int) Constants.adSizes[kind][1][density][i];
        }
        this.flipper = new AdFlipper(this, this.context);
        this.overlay = new ImageView(this.context);
        this.overlay.setImageDrawable(loader.getDrawable("site_link"));
        this.overlay.setOnClickListener(new SiteLinkClickListener(this));
        this.overlay.setVisibility(INVISIBLE);
        // Nothing shows until the first ad arrives.
        setVisibility(GONE);
        if (Constants.upgradeCheckEnabled) {
            // The first run comes after 1 s, then one every second until getTimerHandler cancels
            // the timer.
            this.refreshTimer.schedule(new RefreshTimerTask(this), 1000, 1000);
        }
        loader.loadData("http://static.adserver.example/file/space" + CountdownOverlay.formatPath(spaceId) + ".xml", 1, new AdSpaceDataHandler(this));
    }

    public void setAdBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setAdBorderColor(int color) {
        this.borderColor = color;
    }

    public void setAdFontColor(int color) {
        this.fontColor = color;
    }

    public void setInterval(int seconds) {
        this.config.interval = seconds;
    }

    public static void setState(int value) {
        state = value;
    }

    public static void setDownMode(int mode) {
        downMode = mode;
    }

    /**
     * How a touch on an install ad acts: the download mode the space's XML gave.
     */
    public static int getActionType() {
        return downMode;
    }

    /**
     * With push on (1) the SDK polls for pushed messages every Constants.defaultTimeout seconds.
     */
    public static synchronized void setPushState(int value) {
        // Synchronized, so spaces that switch push at once can't make two timers. Only 1 turns
        // push on; setting the same value again keeps the current timer.
        pushState = value;
        if (pushState == 1 && pushTimer == null) {
            pushTimer = new Timer();
            // The first poll runs at once. The 1000L keeps the period in long.
            pushTimer.schedule(new PushRequestTask(), 0, Constants.defaultTimeout * 1000L);
        } else if (pushState != 1 && pushTimer != null) {
            pushTimer.cancel();
            pushTimer = null;
        }
    }

    public static AdListenerMarker getLoadListener(AdSpace space) {
        return space.loadListener;
    }

    public static boolean isShowing(AdSpace space) {
        return space.showing;
    }

    public static void setShowing(AdSpace space, boolean value) {
        space.showing = value;
    }

    public static AdSpace getContainer(AdSpace space) {
        return space;
    }

    /**
     * Lays the flipper in the container with the site's link at its top right.
     */
    public static void prepareContainer(AdSpace container) {
        // Clearing first lets this run again: adding the flipper while it still has a parent would
        // throw IllegalStateException.
        container.removeAllViews();
        container.addView(container.flipper);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        container.addView(container.overlay, params);
    }

    public static void showContainer(AdSpace container) {
        container.setBackgroundColor(container.backgroundColor);
    }

    public static AdFlipper getFlipper(AdSpace space) {
        return space.flipper;
    }

    public static ImageView getOverlay(AdSpace space) {
        return space.overlay;
    }

    /**
     * What runs once on the first draw of an ad, such as a CountdownOverlay.
     */
    public static SpaceReadyCallback getPendingTask(AdSpace space) {
        return space.pendingTask;
    }

    public static void setPendingTask(AdSpace space, SpaceReadyCallback task) {
        space.pendingTask = task;
    }

    public static SpaceConfig getConfig(AdSpace space) {
        return space.config;
    }

    /**
     * RefreshTimerTask asks for this handler only to report a newer version, which is offered
     * once: its timer stops here.
     */
    public static Handler getTimerHandler(AdSpace space) {
        // A cancelled Timer ignores further cancels but throws if scheduled again, so the check
        // runs only once per space.
        space.refreshTimer.cancel();
        return space.timerHandler;
    }
}
