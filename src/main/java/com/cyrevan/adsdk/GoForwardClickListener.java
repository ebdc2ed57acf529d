package com.cyrevan.adsdk;

import android.view.View;

import com.cyrevan.sdk.AdActivity;

public final class GoForwardClickListener
  implements View.OnClickListener
{
  private AdActivity activity;

  public GoForwardClickListener(AdActivity paramAdActivity)
  {
    this.activity = paramAdActivity;
  }

  public final void onClick(View paramView)
  {
    AdActivity.getWebView(this.activity).goForward();
  }
}
