/*
 * Handler that moves the space's flipper to its next view and sets that view's clickCount back to
 * zero, so its tick count starts fresh. It then marks the space's ad as changed. Messages run on
 * the thread that created the AdFlipper.
 */
package com.cyrevan.adsdk;

import android.os.Handler;
import android.os.Message;

import com.cyrevan.sdk.AdSpace;

final class FlipHandler extends Handler
{
  private AdFlipper flipper;

  FlipHandler ( AdFlipper f )
  {
    super ( );
    this.flipper = f;
  }

  @Override
  public final void handleMessage ( final Message message )
  {
    super.handleMessage ( message );
    AdSpace.getFlipper ( flipper.space ).showNext ();
    ( ( AdWebView ) AdSpace.getFlipper ( flipper.space ).getCurrentView () ).clickCount = 0;
    flipper.space.adChanged = true;
  }
}
