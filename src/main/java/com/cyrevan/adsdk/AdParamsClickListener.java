package com.cyrevan.adsdk;

import android.content.DialogInterface;

import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdLoader;

public final class AdParamsClickListener
  implements DialogInterface.OnClickListener
{
  private final String adLink;
  private final String name;
  private final String type;
  private final int cid;
  private final int adId;
  private final int action;
  private final int productType;
  private AdActivity activity;

  public AdParamsClickListener(AdActivity activity, String adLink, int cid, int adId, int action, String name, String type, int productType)
  {
    this.activity = activity;
    this.adLink = adLink;
    this.cid = cid;
    this.adId = adId;
    this.action = action;
    this.name = name;
    this.type = type;
    this.productType = productType;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The report comes before performAction. Both calls use the values fixed at construction, not
    // the activity's current ones.
    AdLoader.getInstance().reportEvent(5, this.adLink, this.cid, this.adId, 0, this.action);
    AdLoader.getInstance().performAction(this.name, this.type, this.cid, this.adId, this.action, AdActivity.getActionListener(this.activity), this.productType);

    this.activity.finish();
  }
}
