/*
 * Collects, once at construction, a snapshot of device, network, screen and app data into public
 * fields for the loader. Each permission-gated block runs only if the matching flag in
 * loader.permissions is set; otherwise its fields keep their defaults ("" or the fixed markers).
 * The network label is resolved in order: the telephony type, then the mobile connection, then
 * Wi-Fi. The screen size is normalised to portrait and picks a density bucket. The app's own
 * version code comes from the package manager.
 */
package com.cyrevan.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.cyrevan.sdk.AdLoader;

public final class DeviceInfo {
    public String phoneNumber = "";
    public String simSerial = "";
    public String deviceId = "";
    public String subscriberId = "";
    public String networkType = "";
    /**
     * The defaults cover the cases where a value is not read: for example, networkAddress stays
     * "0-0-0" without location permission.
     */
    public String model = "UNKNOW";
    public String networkAddress = "0-0-0";
    public String densityName = "";
    public int densityLevel = 0;
    public boolean deviceIdValid = true;
    public int appVersionCode = -1;
    public int screenWidth = 0;
    public int screenHeight = 0;

    public DeviceInfo(AdLoader loader, Context context) {
        this.model = Build.MODEL;
        // Spaces and ampersands are removed, for example "Nexus One" becomes "NexusOne".
        this.model = this.model.replace(" ", "").replace("&", "");
        if (loader.permissions.hasLocation) {
            this.networkAddress = LocationHelper.getCoordinates(context);
        }
        // This label stays "Mobile" when phone-state permission is missing, since only the switch
        // below replaces it.
        String networkTypeStr = "Mobile";
        if (loader.permissions.hasPhoneState) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = telephonyManager.getSimSerialNumber();
            if (serial != null) {
                this.simSerial = serial.replace(" ", "");
            }
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId != null) {
                this.deviceId = deviceId;
            }
            String subscriberId = telephonyManager.getSubscriberId();
            if (subscriberId != null) {
                this.subscriberId = subscriberId;
            }
            // The id is valid only if it is non-null and not the fifteen-zero string; without
            // phone-state permission this stays true.
            this.deviceIdValid = deviceId != null && !deviceId.equals("000000000000000");
            String line1Number = telephonyManager.getLine1Number();
            if (line1Number != null) {
                this.phoneNumber = line1Number;
            }
            // Both EVDO revisions map to "EVDO", and any type not listed maps to "UNKNOW".
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS: {
                    networkTypeStr = "GPRS";
                    break;
                }
                case TelephonyManager.NETWORK_TYPE_EDGE: {
                    networkTypeStr = "EDGE";
                    break;
                }
                case TelephonyManager.NETWORK_TYPE_UMTS: {
                    networkTypeStr = "UMTS";
                    break;
                }
                case TelephonyManager.NETWORK_TYPE_CDMA: {
                    networkTypeStr = "CDMA";
                    break;
                }
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
					networkTypeStr = "EVDO";
					break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
					networkTypeStr = "EVDO";
					break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
					networkTypeStr = "1xRTT";
					break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
					networkTypeStr = "HSDPA";
					break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
					networkTypeStr = "HSUPA";
					break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
					networkTypeStr = "HSPA";
					break;
                default:
					networkTypeStr = "UNKNOW";
					break;
            }
        }
        // networkType is set only if a mobile or Wi-Fi connection is connected or connecting;
        // otherwise it stays "".
        if (loader.permissions.hasWifiState || loader.permissions.hasNetworkState) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (loader.permissions.hasNetworkState) {
                // getNetworkInfo is null for this type on a device without a mobile radio.
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();
                if (NetworkInfo.State.CONNECTED == mobileState || mobileState == NetworkInfo.State.CONNECTING) {
                    this.networkType = networkTypeStr;
                }
            }

            // The Wi-Fi check runs after the mobile one, so with both active the result is "WIFI".
            if (loader.permissions.hasWifiState) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifiState = wifi == null ? null : wifi.getState();
                if (NetworkInfo.State.CONNECTED == wifiState || wifiState == NetworkInfo.State.CONNECTING) {
                    this.networkType = "WIFI";
                }
            }
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Both dimensions are read from the default display in its current orientation.
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        
        // The swap makes width the smaller side: for example, 800x480 becomes width 480, height
        // 800.
        if (screenWidth > screenHeight) {
        	 int temp = screenWidth;
        	 this.screenWidth = this.screenHeight;
        	 this.screenHeight = temp;
        }
        // After the swap this minimum is always screenWidth. Example: 480 gives hdpi/2, 320 gives
        // mdpi/1, and 240 gives ldpi/0.
        int screenMin =  (screenWidth < screenHeight) ? screenWidth : screenHeight;
        if (screenMin >= 480) {
            this.densityName = "hdpi";
            this.densityLevel = 2;
        } else if (screenMin >= 320) {
            this.densityName = "mdpi";
            this.densityLevel =  1;
        } else {
            this.densityName = "ldpi";
            this.densityLevel = 0;
        }
        try {
        	PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        	this.appVersionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	this.appVersionCode = -1;
            e.printStackTrace();
        }
    }
}
