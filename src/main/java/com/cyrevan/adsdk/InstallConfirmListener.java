package com.cyrevan.adsdk;

import android.app.AlertDialog;
import android.view.View;

import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdLoader;

public final class InstallConfirmListener
  implements View.OnClickListener
{
  private final AlertDialog dialog;
  private AdActivity activity;

  public InstallConfirmListener(AdActivity paramAdActivity, AlertDialog paramAlertDialog)
  {
    this.activity = paramAdActivity;
    this.dialog = paramAlertDialog;
  }

  public final void onClick(View paramView)
  {
    // The ids are read from the activity before finish is called.
    AdLoader.getInstance().reportEvent(-10, "install", AdActivity.getCid(this.activity), AdActivity.getAdId(this.activity), 0, Constants.reportProductType);

    this.dialog.dismiss();
    this.activity.finish();
  }
}
