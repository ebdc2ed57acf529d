/*
 * Checks seven Android permissions once at construction and exposes most of the results as public
 * flags that DeviceInfo reads to decide which data it may gather. If any of internet, phone-state,
 * Wi-Fi-state, network-state or storage is missing, it shows a short Toast naming those missing
 * permissions. Call-phone and location are checked but never named in the Toast.
 */
package com.cyrevan.adsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.cyrevan.sdk.AdLoader;

public final class PermissionChecker {
    /**
     * The internet and storage results are private and are used only to build the Toast message.
     */
    private boolean hasInternet;
    public boolean hasPhoneState;
    public boolean hasNetworkState;
    public boolean hasWifiState;
    private boolean hasStorage;
    public boolean hasLocation;
    public boolean hasCallPhone;

    public PermissionChecker(AdLoader loader, Context context) {
        this.hasInternet = false;
        this.hasPhoneState = false;
        this.hasNetworkState = false;
        this.hasWifiState = false;
        this.hasStorage = false;
        this.hasLocation = false;
        this.hasCallPhone = false;
        
        // Any result other than PERMISSION_DENIED counts as granted.
        this.hasInternet = context.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_DENIED;
        this.hasPhoneState = context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_DENIED;
        this.hasNetworkState = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_DENIED;
        this.hasWifiState = context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_DENIED;
        this.hasStorage = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED;
        this.hasCallPhone = context.checkCallingOrSelfPermission("android.permission.CALL_PHONE") != PackageManager.PERMISSION_DENIED;
        this.hasLocation = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_DENIED;
        
        // Each missing name is followed by a space, in a fixed order: internet, phone state,
        // Wi-Fi, network, storage.
        StringBuilder missingPerms = new StringBuilder();
        if (!this.hasInternet) {
            missingPerms.append("INTERNET ");
        }
        if (!this.hasPhoneState) {
            missingPerms.append("READ_PHONE_STATE ");
        }
        if (!this.hasWifiState) {
            missingPerms.append("ACCESS_WIFI_STATE ");
        }
        if (!this.hasNetworkState) {
            missingPerms.append("ACCESS_NETWORK_STATE ");
        }
        if (!this.hasStorage) {
            // With internet and storage both missing, the text reads "INTERNET
            // ,WRITE_EXTERNAL_STORAGE ".
            missingPerms.append(",WRITE_EXTERNAL_STORAGE ");
        }
        // The Toast appears only when at least one of the five listed permissions is missing; if
        // all are granted nothing is shown.
        if (missingPerms.length() > 0) {
            Toast.makeText(context, "you must add permission :\n" + missingPerms.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
