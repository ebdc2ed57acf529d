package com.cyrevan.adsdk;

import android.content.DialogInterface;

import com.cyrevan.sdk.AdActivity;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    private AdActivity activity;
    
    public FinishOnCancelListener(AdActivity paramAdActivity)
    {
    	this.activity = paramAdActivity;
    }
	
	@Override
    final public void onCancel(DialogInterface dialog) {
		this.activity.finish();
    }
}
