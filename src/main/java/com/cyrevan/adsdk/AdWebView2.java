package com.cyrevan.adsdk;

import android.content.Context;
import android.webkit.WebView;

public final class AdWebView2 extends WebView {
	  Context context;

	  /**
	   * adId and productId stay 0 until a tracking fragment is parsed. Click reports need both to
	   * be above zero.
	   */
	  int adId = 0;

	  int productId = 0;

	  int clickCount = 0;

	  String clickParams;

      float downX;
      float upX;
      float downY;
      float upY; 

	  public AdWebView2(Context paramContext) {
	    super(paramContext);
	    this.context = paramContext;
	    getSettings().setSupportMultipleWindows(true);
	    getSettings().setSupportZoom(true);
	    getSettings().setJavaScriptEnabled(true);
	    getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
	    setWebViewClient(new AdWebViewClient(this));
        setOnTouchListener(new SwipeNavListener(this));
	  }
	}
