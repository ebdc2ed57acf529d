/*
 * Listener that takes one fix. It stores the first reported location in
 * LocationHelper.lastLocation for getCoordinates, then unsubscribes itself at once. Provider and
 * status changes are ignored.
 */
package com.cyrevan.adsdk;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener
{
  public final void onLocationChanged ( final Location location )
  {
    LocationHelper.lastLocation = location;
    LocationHelper.locationManager.removeUpdates ( LocationHelper.locationListener );
  }

  public final void onProviderDisabled ( final String provider )
  {
  }

  public final void onProviderEnabled ( final String provider )
  {
  }

  @Override
  public final void onStatusChanged ( final String provider , final int status ,
                                      final Bundle extras )
  {
  }
}
