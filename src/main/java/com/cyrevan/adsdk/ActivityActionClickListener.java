/*
 * Forwards a click on a view to the activity's startAction, using the activity given at
 * construction for the listener's whole lifetime.
 */
package com.cyrevan.adsdk;

import android.view.View;

import com.cyrevan.sdk.AdActivity;

public final class ActivityActionClickListener
  implements View.OnClickListener
{
  private AdActivity activity;

  public ActivityActionClickListener(AdActivity paramAdActivity)
  {
    this.activity = paramAdActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.startAction();
  }
}
