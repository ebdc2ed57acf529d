/*
 * Timer task that unsubscribes the shared location listener from the shared LocationManager.
 */
package com.cyrevan.adsdk;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask
{
  @Override
  public final void run ()
  {
    LocationHelper.locationManager.removeUpdates ( LocationHelper.locationListener );
  }
}
