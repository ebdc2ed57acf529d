/*
 * Close-button handler for an ad. It cancels the view's flip timer when one exists, then tells
 * AdLoader the ad was closed, then removes the given container from the ad view.
 */
package com.cyrevan.adsdk;

import android.view.View;
import android.widget.RelativeLayout;

import com.cyrevan.sdk.AdLoader;

final class CloseClickListener implements View.OnClickListener
{
  private final RelativeLayout container;
  private AdWebView            adView;

  CloseClickListener ( final AdWebView view , final RelativeLayout container )
  {
    this.adView = view;
    this.container = container;
  }

  @Override
  public final void onClick ( final View v )
  {
    if ( this.adView.flipTimer != null )
    {
      this.adView.flipTimer.cancel();
    }
    AdLoader.getInstance ( ).closeAd ( this.adView.adData );
    this.adView.removeView ( this.container );
  }
}
