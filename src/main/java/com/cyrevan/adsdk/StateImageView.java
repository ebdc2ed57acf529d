package com.cyrevan.adsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cyrevan.sdk.AdLoader;

public final class StateImageView extends ImageView {
	/**
	 * Index 0 holds the normal image and index 1 the pressed one.
	 */
	Drawable[] stateDrawables = new Drawable[2];

	public StateImageView(Context paramContext, String paramString) {
		super(paramContext);
		this.stateDrawables[0] = AdLoader.getInstance().getDrawable(paramString);
		this.stateDrawables[1] = AdLoader.getInstance().getDrawable(paramString + "_active");
		setImageDrawable(this.stateDrawables[0]);
		setOnTouchListener(new StateTouchListener(this));
	}
}
