package com.cyrevan.adsdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyrevan.sdk.AdActivity;

public final class BackKeyDismissListener
  implements DialogInterface.OnKeyListener
{
  public BackKeyDismissListener(AdActivity paramAdActivity)
  {
  }

  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      paramDialogInterface.dismiss();
    }
    return false;
  }
}
