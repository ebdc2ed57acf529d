package com.cyrevan.adsdk;

import android.view.View;

import com.cyrevan.sdk.AdActivity;

public final class FinishClickListener
  implements View.OnClickListener
{
  private AdActivity activity;

  public FinishClickListener(AdActivity paramAdActivity)
  {
    this.activity = paramAdActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
