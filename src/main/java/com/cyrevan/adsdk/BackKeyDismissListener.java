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

  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      dialogInterface.dismiss();
    }
    // Returning false leaves the key event unconsumed.
    return false;
  }
}
