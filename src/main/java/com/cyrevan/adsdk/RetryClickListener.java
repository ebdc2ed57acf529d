package com.cyrevan.adsdk;

import android.app.AlertDialog;
import android.view.View;

import com.cyrevan.sdk.AdActivity;

public final class RetryClickListener
  implements View.OnClickListener
{
  private final AlertDialog dialog;
  private AdActivity activity;

  public RetryClickListener(AdActivity paramAdActivity, AlertDialog paramAlertDialog)
  {
    this.activity = paramAdActivity;
    this.dialog = paramAlertDialog;
  }

  public final void onClick(View paramView)
  {
    // This is the same call as in DialogRetryClickListener, but attached to a view instead of a
    // dialog button.
    AdActivity.retry(this.activity, AdActivity.getAdName(this.activity), AdActivity.getAdType(this.activity), AdActivity.getAdLink(this.activity), AdActivity.getCid(this.activity), AdActivity.getAdId(this.activity), Constants.reportProductType, 4);

    this.dialog.dismiss();
    this.activity.finish();
  }
}
