package com.cyrevan.adsdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyrevan.sdk.AdActivity;

public final class ProgressHidingClient extends WebViewClient
{
  private final RelativeLayout layout;
  private final ProgressBar progressBar;

  public ProgressHidingClient(AdActivity paramAdActivity, RelativeLayout paramRelativeLayout, ProgressBar paramProgressBar)
  {
    this.layout = paramRelativeLayout;
    this.progressBar = paramProgressBar;
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // onPageFinished runs for every finished page, not only the first one, so this removal is
    // repeated on each load.
    this.layout.removeView(this.progressBar);
  }
}
