/*
 * A WebView that renders one AdInfo's HTML inside an AdSpace flipper. It draws an optional
 * one-pixel border and tells the container's pending task that the space is ready. On touch, it
 * reports and handles ad clicks, with a 3 second debounce. For "install" ads it branches on the
 * space's action type: it may launch AdActivity or lay a download overlay over itself, and a Timer
 * ticks for that overlay. The handler removes the most recently added child view, such as that
 * overlay.
 */
package com.cyrevan.adsdk;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdLoader;
import com.cyrevan.sdk.AdSpace;

import java.util.Timer;

public final class AdWebView extends WebView {
    /**
     * This is the time of the last touch that was accepted. It starts at 0, so the first touch
     * always passes the 3000 ms check.
     */
    private long lastTouchTime = 0;
    private AdSpace owner;
    /**
     * The counter is changed only through resetClicks and incrementClicks, and read through
     * getClickCount.
     */
    int clickCount;
    AdInfo adData;
    Timer flipTimer = null;
    /**
     * Posting any message to this handler removes this view's last child, which is the overlay
     * layout after case 3 has added it.
     */
    Handler handler = new ViewRemovingHandler(this);

    /**
     * scheduleContainer becomes the owner that is used for touch and draw state. adContainer
     * supplies the context and a fallback border color. When data is null, the view is created
     * with no settings and no content.
     */
    protected AdWebView(AdSpace scheduleContainer, AdSpace adContainer, AdInfo data) {
        super(adContainer.getContext());
        this.owner = scheduleContainer;
        setDrawingCacheEnabled(true);
        this.adData = data;
        if (this.adData != null) {
            setAnimationCacheEnabled(true);
            setDrawingCacheEnabled(true);
            getSettings().setSupportMultipleWindows(false);
            getSettings().setSupportZoom(true);
            getSettings().setJavaScriptEnabled(true);
            getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
            // The container's border color is copied into the ad only when the ad has none of its
            // own. The value is written into the shared AdInfo object.
            if (adContainer.borderColor != 0 && data.getBorderColor() == 0) {
                data.setBorderColor(adContainer.borderColor);
            }
            // The one-pixel padding leaves room for the border lines that onDraw paints around the
            // edge.
            if (data.getBorderColor() != 0) {
                setPadding(1, 1, 1, 1);
            }
            // A background color of 0 is fully transparent, so without a configured color the host
            // layout shows through the ad.
            if (scheduleContainer.backgroundColor != 0) {
                setBackgroundColor(scheduleContainer.backgroundColor);
            } else {
                setBackgroundColor(0);
            }
            // Test mode and the alt layout both load the vertical HTML; only the normal layout
            // loads the horizontal one. The base URL decides how relative links and scripts in the
            // HTML resolve.
            if (AdLoader.testMode) {
                loadDataWithBaseURL("about:blank", this.adData.getVertical(), "text/html", "utf-8", "http://www.adsite.example/");
            } else if (AdLoader.getInstance().isAltLayout()) {
                loadDataWithBaseURL("about:blank", this.adData.getVertical(), "text/html", "utf-8", "http://www.adsite.example/");
            } else {
                loadDataWithBaseURL("about:blank", this.adData.getHorizontal(), "text/html", "utf-8", "http://www.adsite.example/");
            }
        }
    }

    protected final void resetClicks() {
        this.clickCount = 0;
    }

    protected final void incrementClicks() {
        this.clickCount++;
    }

    protected final int getClickCount() {
        return this.clickCount;
    }

    protected final AdInfo getAdData() {
        return this.adData;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn after the page content, so it sits on top of it. The four lines
        // close a rectangle from left/top to right-1/bottom-1.
        int borderColor = this.adData.getBorderColor();
        if (borderColor != 0) {
            Paint paint = new Paint();
            paint.setColor(borderColor);
            int xStart = getLeft();
            int yStart = getTop();
            int xEnd = getRight() - 1;
            int yEnd = getBottom() - 1;
            canvas.drawLine(xStart, yStart, xEnd, yStart, paint);
            canvas.drawLine(xEnd, yStart, xEnd, yEnd, paint);
            canvas.drawLine(xEnd, yEnd, xStart, yEnd, paint);
            canvas.drawLine(xStart, yEnd, xStart, yStart, paint);
        }
        // The owner's overlay is made visible on each draw, so it appears once the first ad page
        // renders.
        if (AdSpace.getOverlay(this.owner).getVisibility() != View.VISIBLE) {
        	AdSpace.getOverlay(this.owner).setVisibility(View.VISIBLE);
        }
        // The lock on the container makes check, call and clear one step. The pending task gets
        // onSpaceReady exactly once even if draws race with code that sets a new task.
        synchronized (AdSpace.getContainer(this.owner)) {
            if (AdSpace.getPendingTask(AdSpace.getContainer(this.owner)) != null) {
                AdSpace.getPendingTask(AdSpace.getContainer(this.owner)).onSpaceReady(AdSpace.getContainer(this.owner));
                AdSpace.setPendingTask(AdSpace.getContainer(this.owner), null);
            }
        }
    }

@Override
public final boolean onTouchEvent(MotionEvent event) {
    // Touches are ignored when there is no ad data or while the owner is busy.
    if (adData != null && !owner.busy) {
    	long currentTime = System.currentTimeMillis();
    	// Example: with a touch accepted at t=10000, a touch at 12500 is dropped because the gap
    	// is 2500, and a touch at 13001 is accepted.
    	if (currentTime - lastTouchTime > 3000L) {
        	//记录最新点击时间
        	lastTouchTime = currentTime;
        	// needsRequest is cleared after both requests, so this pair of requestAd calls runs at
        	// most once until something sets it again.
        	if (owner.needsRequest) {
                AdLoader.getInstance().requestAd(1, adData.getType(), adData.getCid(), adData.getId(), 2, true);
                AdLoader.getInstance().requestAd(2, adData.getType(), adData.getCid(), adData.getId(), 0, true);
                owner.needsRequest = false;
        	}
        	if (adData.getType().equals("install")) {
                // Action types 1 and 4 go straight to the loader. Type 2 opens a detail screen,
                // and type 3 adds an in-place download overlay. Any other value does nothing
                // except the animation below.
                switch (AdSpace.getActionType()) {
                    case 1:
					case 4:
						AdLoader.getInstance().handleClick(adData);
						break;
						
                	case 2:
                		
                		Intent intent = new Intent(getContext(), AdActivity.class);
                		Bundle bundle = new Bundle();
                		bundle.putInt("create", 1);
                		bundle.putInt("Action", 0);
                		// The ad's link is overwritten with a detail-page URL built from its id
                		// before the ad is serialized into the extras.
                		adData.setLink("http://api.adsite.example/ads/downdetail.aspx?&adid=" + adData.getId());
                		bundle.putSerializable("adData", adData);
                		intent.putExtras(bundle);
                		getContext().startActivity(intent);
                		 
                		break;
                		
                    case 3:
                        RelativeLayout layout = new RelativeLayout(owner.context);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(owner.getWidth(), owner.getHeight());
                        layout.setLayoutParams(layoutParams);
                        
                        Button downloadButton = new Button(owner.context);
                        downloadButton.setTextColor(Color.WHITE);
                        downloadButton.setTextSize(16);
                        downloadButton.setText(Constants.downloadLabel);
                        downloadButton.setBackgroundDrawable(AdLoader.getInstance().getDrawable("download_button"));
                        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        // The right margin is the overlay's width plus 5, so the button stays
                        // clear of the overlay at the right edge.
                        buttonParams.setMargins(0, 0, AdSpace.getOverlay(this.owner).getWidth() + 5, 0);
                        downloadButton.setLayoutParams(buttonParams);
                        downloadButton.setOnClickListener(new CloseClickListener(this, layout));
                        layout.addView(downloadButton);
                        layout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#33000000"), Color.parseColor("#ff000000")}));
                        // The layout is added as this view's last child, which is the child
                        // ViewRemovingHandler removes.
                        addView(layout);
                        layout.setOnTouchListener(new AdTouchListener(this));
                        // The countdown runs on the Timer's own thread, first after 1000 ms and
                        // then every 1000 ms.
                        flipTimer = new Timer();
                        flipTimer.schedule(new CountdownTask(this), 1000, 1000);
                        break;
                }
            } else {
                AdLoader.getInstance().handleClick(adData);
            }
            // This is a 100 ms zoom from 1x to 2x around the view's centre, giving feedback for
            // each accepted touch.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setFillEnabled(true);
            startAnimation(animation);
        }
    }
    // The method always returns false and never calls super, so the WebView's own touch handling
    // does not run and the event is reported as not consumed.
    return false;
}
}
