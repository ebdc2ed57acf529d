package com.cyrevan.adsdk;

import android.webkit.WebView;

import com.cyrevan.sdk.AdActivity;

public final class DetailUrlLoader
  implements Runnable
{
  private AdActivity activity;
  private final WebView webView;

  public DetailUrlLoader(AdActivity paramAdActivity, WebView paramWebView)
  {
    this.activity = paramAdActivity;
    this.webView = paramWebView;
  }

  public final void run()
  {
    this.webView.loadUrl("http://api.adservice.example/pushdetail.aspx?&adid=" + AdActivity.getAdId(this.activity) + "&producttype=" + Constants.reportProductType);
  }
}
