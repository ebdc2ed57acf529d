package com.cyrevan.adsdk;

import android.view.View;

import com.cyrevan.sdk.AdActivity;

public final class ReloadClickListener
  implements View.OnClickListener
{
  private AdActivity activity;

  public ReloadClickListener(AdActivity paramAdActivity)
  {
    this.activity = paramAdActivity;
  }

  public final void onClick(View paramView)
  {
    AdActivity.getWebView(this.activity).reload();
  }
}
