/*
 * Timer task that counts its runs and posts one empty message to the ad view's handler on the
 * fifth run only; later runs just raise the count.
 */
package com.cyrevan.adsdk;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
  private AdWebView adView;
  private int   ticks = 0;

  CountdownTask ( final AdWebView view )
  {
    super ( );
    this.adView = view;
  }

  @Override
  public final void run ()
  {
    this.ticks++;
    if ( this.ticks == 5 )
    {
      this.adView.handler.sendMessage ( new Message () );
    }
  }
}
