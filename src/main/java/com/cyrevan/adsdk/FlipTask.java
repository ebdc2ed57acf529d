/*
 * Runs once per second from AdFlipper's timer and decides when to rotate. While the flipper is
 * visible and flipping, each tick adds one to the current view's counter until the counter reaches
 * the space's interval. Then, if more than one ad is loaded, it may report the rotation, resets
 * the counter and asks the flipper's handler to show the next view.
 */
package com.cyrevan.adsdk;

import android.os.Message;
import android.view.View;

import com.cyrevan.sdk.AdLoader;
import com.cyrevan.sdk.AdSpace;

import java.util.TimerTask;

final class FlipTask extends TimerTask
{
  private AdFlipper flipper;

  FlipTask ( AdFlipper f )
  {
    super ( );
    this.flipper = f;
  }

  @Override
  public final void run ()
  {
    if ( AdSpace.getFlipper ( this.flipper.space ).getVisibility () == View.VISIBLE
        && this.flipper.flipping )
    {
      AdWebView webView = ( ( AdWebView ) AdSpace.getFlipper ( this.flipper.space ).getCurrentView () );
      if ( webView != null )
      {
        // Example: with interval 5, ticks one to five raise the count from 0 to 5, and the sixth
        // tick rotates, so an ad stays about six ticks.
        if ( webView.getClickCount () < AdSpace
            .getConfig ( this.flipper.space ).interval )
        {
          webView.incrementClicks ();
        }
        else
        {
          // With a single child nothing rotates and the counter stays at the interval, so every
          // later tick checks the child count again.
          if ( AdSpace.getFlipper ( this.flipper.space )
              .getChildCount () > 1 )
          {
            AdInfo adData = webView.getAdData ();
            if ( webView.getClickCount () > 3 )
            {
              AdLoader.getInstance ( ).reportRotate ( 1 , adData.getType () ,
                                 adData.getCid () , adData.getId () ,
                                 AdSpace.getConfig ( this.flipper.space ).interval );
            }
            webView.resetClicks ();
            this.flipper.handler.sendMessage ( new Message () );
          }
        }
      }
    }
  }
}
