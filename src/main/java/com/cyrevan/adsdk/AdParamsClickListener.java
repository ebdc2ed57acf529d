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

  public AdParamsClickListener(AdActivity paramAdActivity, String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, String paramString3, int paramInt4)
  {
    this.activity = paramAdActivity;
    this.adLink = paramString1;
    this.cid = paramInt1;
    this.adId = paramInt2;
    this.action = paramInt3;
    this.name = paramString2;
    this.type = paramString3;
    this.productType = paramInt4;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AdLoader.getInstance().reportEvent(5, this.adLink, this.cid, this.adId, 0, this.action);
    AdLoader.getInstance().performAction(this.name, this.type, this.cid, this.adId, this.action, AdActivity.getActionListener(this.activity), this.productType);

    this.activity.finish();
  }
}
