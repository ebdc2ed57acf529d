/*
 * Supplies the device's position as "lat-lng" text, using shared static state. getCoordinates
 * returns the cached fix when there is one. Otherwise requestLastLocation reads the last known fix
 * from GPS when fine permission is held, or from the network provider with coarse permission, and
 * subscribes LocationUpdateListener when there is no fix. If there is still no fix, "0-0" is
 * returned and a LocationTimeoutTask later drops the subscription; any fix that arrives meanwhile
 * lands in lastLocation.
 */
package com.cyrevan.adsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public final class LocationHelper
{
  public static LocationManager locationManager = null;
  public static Location        lastLocation    = null;
  public static LocationListener locationListener;
  
  private static Timer timer = new Timer();
  
  static
  {
    locationListener = new LocationUpdateListener();
  }

  private static Location requestLastLocation ( final Context context )
  {
    if ( context == null )
    {
      return null;
    }
    try
    {
      // Cleared first, so a missing permission or an exception leaves no stale fix behind.
      LocationHelper.lastLocation = null;
      boolean isRequestGps = PackageManager.PERMISSION_GRANTED == context
          .checkCallingOrSelfPermission ( "android.permission.ACCESS_FINE_LOCATION" );
      boolean isCoarseGps = PackageManager.PERMISSION_GRANTED == context
          .checkCallingOrSelfPermission ( "android.permission.ACCESS_COARSE_LOCATION" );
      if ( isRequestGps )
      {
        LocationHelper.locationManager = ( LocationManager ) context.getSystemService ( Context.LOCATION_SERVICE );
        LocationHelper.lastLocation = LocationHelper.locationManager.getLastKnownLocation ( "gps" );
      }
      else if ( isCoarseGps )
      {
        LocationHelper.locationManager =  ( LocationManager ) context
            .getSystemService ( Context.LOCATION_SERVICE );
        LocationHelper.lastLocation = LocationHelper.locationManager
            .getLastKnownLocation ( "network" );
      }
      else
      {
        return null;
      }
      if ( LocationHelper.lastLocation == null )
      {
        // Asks for updates at most every 10 seconds or every 1 metre, from the same provider that
        // was just queried.
        LocationHelper.locationManager.requestLocationUpdates ( isRequestGps ? "gps" : "network" ,
                                                                10000 , 1 ,
                                                                LocationHelper.locationListener );
      }

      return LocationHelper.lastLocation;
    }
    catch ( Exception e )
    {
      // Any exception, such as a SecurityException, gives null, and lastLocation keeps whatever
      // was set before it.
      return null;
    }
  }

  public static String getCoordinates ( final Context context )
  {
    if ( LocationHelper.lastLocation == null )
    {
      requestLastLocation ( context );
    }
    if ( LocationHelper.lastLocation == null )
    {
      // 一分钟后停止定位更新
      if ( LocationHelper.locationManager != null )
      {
        // Each call that still finds no fix schedules another timeout on the shared timer.
        timer.schedule ( new LocationTimeoutTask () , 60000 );
      }
      return "0-0";
    }
    // Once a fix is cached, every call removes the listener's updates again.
    LocationHelper.locationManager.removeUpdates ( LocationHelper.locationListener );
    double lat = lastLocation.getLatitude ();
    double lng = lastLocation.getLongitude ();
    // %f writes six decimals: 31.2 and 121.5 become "31.200000-121.500000". The default locale may
    // use a comma as the decimal separator.
    return String.format ( "%f-%f" , lat , lng );
  }
}
