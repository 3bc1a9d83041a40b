/*
 * Reports the SSID and BSSID of the WiFi network the device is connected to, and returns null for
 * both when the WiFi network info is missing or not connected.
 */
package com.obmemex.smart.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {

    private final Context mContext;

    public EspWifiAdminSimple(Context context) {
        mContext = context;
    }

    public String getWifiConnectedSsid() {
        WifiInfo mWifiInfo = getConnectionInfo();
        if (mWifiInfo == null) {
            return null;
        }
        String ssid = mWifiInfo.getSSID();
        // Removes one pair of surrounding double quotes, so a quoted name such as "Home" becomes
        // Home; the length check stops a lone quote character from reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiConnectedBssid() {
        WifiInfo mWifiInfo = getConnectionInfo();
        return mWifiInfo == null ? null : mWifiInfo.getBSSID();
    }

    private WifiInfo getConnectionInfo() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo == null || !mWiFiNetworkInfo.isConnected()) {
            return null;
        }
        // Taken from the application context so the service is not tied to an activity's context.
        WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.getConnectionInfo();
    }
}
