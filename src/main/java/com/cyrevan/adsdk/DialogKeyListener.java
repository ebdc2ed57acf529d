package com.cyrevan.adsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyrevan.sdk.AdActivity;

public final class DialogKeyListener
  implements DialogInterface.OnKeyListener
{
  private final AlertDialog dialog;
  private AdActivity activity;

  public DialogKeyListener(AdActivity paramAdActivity, AlertDialog paramAlertDialog)
  {
    this.activity = paramAdActivity;
    this.dialog = paramAlertDialog;
  }

  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.dialog.dismiss();
      this.activity.finish();
    }
    // Returning false means the key event is not marked as consumed.
    return false;
  }
}
