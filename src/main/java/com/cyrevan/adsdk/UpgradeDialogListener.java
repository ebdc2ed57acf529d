/*
 * Dialog button listener that starts downloading the file named in Constants.upgradeFilePath
 * through AdActivity.startDownload, with a fixed title string. It then dismisses the dialog stored
 * at construction, not the one passed to onClick, and finishes the activity.
 */
package com.cyrevan.adsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyrevan.sdk.AdActivity;

public final class UpgradeDialogListener implements
    DialogInterface.OnClickListener
{
  private final AlertDialog dialog;
  private AdActivity        activity;

  public UpgradeDialogListener ( final AdActivity context ,
                                 final AlertDialog d )
  {
    this.activity = context;
    this.dialog = d;
  }

  @Override
  public final void onClick ( final DialogInterface dialog ,
                              final int which )
  {
    AdActivity.startDownload ( this.activity , null , "\u66f4\u65b0" , Constants.upgradeFilePath , 0 ,
               0 , 0 , 0 );
    this.dialog.dismiss ();
    this.activity.finish ();
  }
}
