/*
 * Touch listener that cancels the ad view's flip timer on any touch and posts an empty message to
 * its handler. Returning false leaves the event unconsumed, so the view still handles it as usual.
 */
package com.cyrevan.adsdk;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener
{
  private AdWebView adView;

  AdTouchListener ( final AdWebView view )
  {
    this.adView = view;
  }

  @Override
  public final boolean onTouch ( final View v , final MotionEvent event )
  {
    this.adView.flipTimer.cancel();
    this.adView.handler.sendMessage ( new Message ( ) );
    return false;
  }
}
