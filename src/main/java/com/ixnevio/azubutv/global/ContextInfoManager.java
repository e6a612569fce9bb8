/*
 * Reads app identity and network state from the Android context: the app label, version code and
 * name, Wi-Fi connection and SSID. The label and the version code are cached in fields after the
 * first read. The version name and the network values are fetched again on every call.
 */
package com.ixnevio.azubutv.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ixnevio.azubutv.R;

public class ContextInfoManager {
    private final Context context;
    private String appName;
    private int versionCodeCached;

    public ContextInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Returns application name with version for use in IRC protocol
     */
    public String getIRCApplicationName() {
        // Joins the label and the version name with one space, e.g. label App and version 1.2 give
        // App 1.2.
        return getAppName() + " " + getVersionName();
    }

    public String getAppName() {
        // Caches the label on the first call. The Unknown fallback is cached too, so a failed
        // lookup is not retried.
        return appName != null ? appName : (appName = extractAppLabel());
    }

    private String extractAppLabel() {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        final String applicationName;
        if (applicationInfo != null) {
            applicationName = (String) pm.getApplicationLabel(applicationInfo);
        } else {
            applicationName = "Unknown";
        }
        return applicationName;
    }

    public int getVersionCode() {
        // Zero doubles as not-yet-read, so when the lookup fails and yields 0 it is repeated on
        // every call.
        if (versionCodeCached == 0) {
            versionCodeCached = getVersionCodeInternal();
        }
        return versionCodeCached;
    }

    private int getVersionCodeInternal() {
        PackageManager pm = context.getPackageManager();
        int versionCode;
        try {
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return versionCode;
    }

    public String getVersionName() {
        PackageManager pm = context.getPackageManager();
        String versionName;
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure, returns the error_version_name resource text instead of throwing.
            versionName = context.getString(R.string.error_version_name);
        }
        return versionName;
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Missing Wi-Fi network info counts as not connected.
        return wifiNetwork != null && wifiNetwork.isConnected();
    }

    public String getWifiSsid() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns null when the Wi-Fi manager has no connection info.
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }
}
