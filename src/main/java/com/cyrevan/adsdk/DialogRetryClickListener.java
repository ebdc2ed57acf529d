package com.cyrevan.adsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyrevan.sdk.AdActivity;

public final class DialogRetryClickListener
  implements DialogInterface.OnClickListener
{
  private final AlertDialog dialog;
  private AdActivity activity;

  public DialogRetryClickListener(AdActivity paramAdActivity, AlertDialog paramAlertDialog)
  {
    this.activity = paramAdActivity;
    this.dialog = paramAlertDialog;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // retry is called first, so it runs before the activity is finished.
    AdActivity.retry(this.activity, AdActivity.getAdName(this.activity), AdActivity.getAdType(this.activity), AdActivity.getAdLink(this.activity), AdActivity.getCid(this.activity), AdActivity.getAdId(this.activity), Constants.reportProductType, 4);

    this.dialog.dismiss();
    this.activity.finish();
  }
}
