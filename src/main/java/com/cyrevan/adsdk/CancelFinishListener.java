package com.cyrevan.adsdk;

import android.content.DialogInterface;

import com.cyrevan.sdk.AdActivity;

public final class CancelFinishListener
  implements DialogInterface.OnClickListener
{
  private AdActivity activity;

  public CancelFinishListener(AdActivity paramAdActivity)
  {
    this.activity = paramAdActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
    this.activity.finish();
  }
}
