/*
 * Sets the space's animating flag to true when the incoming slide animation starts and to false
 * when it ends.
 */
package com.cyrevan.adsdk;

import android.view.animation.Animation;

final class InAnimationListener implements Animation.AnimationListener
{
  private AdFlipper flipper;

  InAnimationListener ( AdFlipper f )
  {
    this.flipper = f;
  }

  public final void onAnimationEnd ( final Animation animation )
  {
    this.flipper.space.animating = false;
  }

  public final void onAnimationRepeat ( final Animation animation )
  {
  }

  public final void onAnimationStart ( final Animation animation )
  {
    this.flipper.space.animating = true;
  }
}
