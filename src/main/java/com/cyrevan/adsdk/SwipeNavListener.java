package com.cyrevan.adsdk;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

final class SwipeNavListener implements View.OnTouchListener {
	private AdWebView2 adView;

	SwipeNavListener(AdWebView2 paramAdWebView2) {
		this.adView = paramAdWebView2;
	}
	
    final public boolean onTouch(View view, MotionEvent event)
    {
        WebView webView = (WebView) view;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.adView.downX = event.getX();
            this.adView.downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            this.adView.upX = event.getX();
            this.adView.upY = event.getY();

            // horizontal swipe of more than 30px navigates the history
            if (this.adView.upX - this.adView.downX < -30  && Math.abs(this.adView.upY - this.adView.downY) < 30) {
                webView.goBack();
                break;
            } 
            
            if (this.adView.upX - this.adView.downX > 30  && Math.abs(this.adView.upY - this.adView.downY) < 30) {
                webView.goForward();
                break;
            } 

            break;
        }
        // Returning false lets the web view still scroll and handle taps normally.
        return false;
    }
}
