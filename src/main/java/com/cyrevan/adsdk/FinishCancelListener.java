package com.cyrevan.adsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyrevan.sdk.AdActivity;

public final class FinishCancelListener
  implements DialogInterface.OnClickListener
{
  private final AlertDialog dialog;
  private AdActivity activity;

  public FinishCancelListener(AdActivity paramAdActivity, AlertDialog paramAlertDialog)
  {
    this.activity = paramAdActivity;
    this.dialog = paramAlertDialog;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
    this.dialog.cancel();
  }
}
