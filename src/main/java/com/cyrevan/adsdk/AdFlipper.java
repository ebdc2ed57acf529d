/*
 * ViewFlipper that rotates an ad space's views on its own one-second Timer instead of the built-in
 * flip interval. startFlipping schedules a FlipTask and stopFlipping cancels it. Window focus and
 * visibility changes drive both, so rotation runs only while the window is focused or visible and
 * the flipper itself is visible. The flipping flag keeps at most one task scheduled. FlipTask
 * posts to handler, a FlipHandler created on the constructing thread, which then calls showNext on
 * that thread.
 */
package com.cyrevan.adsdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.cyrevan.sdk.AdLoader;
import com.cyrevan.sdk.AdSpace;

import java.util.Timer;
import java.util.TimerTask;

public final class AdFlipper extends ViewFlipper
{
  AdSpace    space;
  boolean    flipping = false;
  /**
   * One Timer serves the view's whole life. Only tasks are cancelled, never the timer, so it can
   * take a fresh task after each stop.
   */
  private Timer timer  = new Timer ( );
  private TimerTask flipTask = null;

  public Handler handler        = new FlipHandler ( this );

  public AdFlipper ( final AdSpace s , final Context context )
  {
    super ( context );
    this.space = s;
  }

  @Override
  public final void startFlipping ()
  {
    if ( ! this.flipping )
    {
      Log.d ( "AdSpace" , "Floipping timer" );
      this.flipTask = new FlipTask ( this );
      // First tick comes after one second and then every second; FlipTask counts these ticks on
      // the current view.
      this.timer.scheduleAtFixedRate ( this.flipTask , 1000 , 1000 );
      this.flipping = true;
    }
  }

  @Override
  public final void onWindowFocusChanged ( final boolean hasWindowFocus )
  {
    if ( hasWindowFocus && super.getVisibility ( ) == View.VISIBLE )
    {
      startFlipping ( );
    }
    else
    {
      stopFlipping ( );
    }
    super.onWindowFocusChanged ( hasWindowFocus );
  }

  @Override
  protected final void onWindowVisibilityChanged ( final int visibility )
  {
    if ( visibility == View.VISIBLE && super.getVisibility ( ) == View.VISIBLE )
    {
      startFlipping ( );
    }
    else
    {
      stopFlipping ( );
    }
    super.onWindowVisibilityChanged ( visibility );
  }

  @Override
  public final void stopFlipping ()
  {
    if ( this.flipping )
    {
      this.flipping = false;
      this.flipTask.cancel ( );
      AdWebView view = ( AdWebView ) AdSpace.getFlipper ( this.space ).getCurrentView ();
      if ( view != null )
      {
        AdInfo data = view.getAdData ();
        if ( data != null )
        {
          // When the current ad has counted more than three ticks, a show report is sent with that
          // count.
          if ( view.getClickCount () > 3 )
          {
            AdLoader.getInstance ( ).reportShow ( 1 , data.getType () , data.getCid () ,
                               data.getId () , view.getClickCount () , false );
          }
        }
      }
    }
  }

  protected final void setAnimations ()
  {
    // The incoming view slides up from one parent height below into place, and the outgoing one
    // slides from its place to one parent height above, both in 200 ms. Their listeners toggle
    // space.animating.
    Animation in = new TranslateAnimation ( Animation.RELATIVE_TO_PARENT , 0.0f , Animation.RELATIVE_TO_PARENT , 0.0f , Animation.RELATIVE_TO_PARENT , 1.0f , Animation.RELATIVE_TO_PARENT , 0.0f );
    in.setDuration ( 200 );
    in.setInterpolator ( new DecelerateInterpolator ( ) );
    in.setAnimationListener ( new InAnimationListener ( this ) );
    this.setInAnimation ( in );
    Animation out = new TranslateAnimation ( Animation.RELATIVE_TO_PARENT , 0.0f , Animation.RELATIVE_TO_PARENT , 0.0f , Animation.RELATIVE_TO_PARENT , 0.0f , Animation.RELATIVE_TO_PARENT , -1.0f );
    out.setDuration ( 200 );
    out.setInterpolator ( new DecelerateInterpolator ( ) );
    out.setAnimationListener ( new OutAnimationListener ( this ) );
    this.setOutAnimation ( out );
  }
}
