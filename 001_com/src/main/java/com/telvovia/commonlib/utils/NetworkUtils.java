/*
 * Connectivity helpers built on ConnectivityManager, WifiManager and java.net interfaces: a check
 * for an active connection, a Wi-Fi disconnect and reconnect cycle, and a lookup of a non-loopback
 * address. The Wi-Fi cycle and the address lookup catch their exceptions and log or ignore them,
 * while connectedToNetwork has no try block.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {

    private static final Log.Logger LOGGER = new Log.Logger(NetworkUtils.class);

    /**
     * True only when there is an active network and it reports connected; no active network
     * returns false.
     */
    public static boolean connectedToNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return ((info != null) && info.isConnected());
    }

    /**
     * Confirms a connected Wi-Fi link before cycling it, so nothing is disconnected when Wi-Fi
     * isn't in use. On API 21 and later it scans all networks; older versions query the TYPE_WIFI
     * entry.
     */
    public static void wakeupWiFi(Context context) {

        // Start by checking if we're actually connected to WiFi.
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiConnected = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (Network network : connManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connManager.getNetworkInfo(network);
                    // If a network disappears between the two calls, getNetworkInfo returns null
                    // and the resulting exception is caught below, leaving isWifiConnected false.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (connManager.getNetworkInfo(network).isConnected()) {
                            isWifiConnected = true;
                            break;
                        }
                    }
                }
            } else {
                if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                    isWifiConnected = true;
                }
            }
        } catch (Exception e) {
            LOGGER.e("Failed to retrieve network info", e);
        }

        // If connected to WiFi, cycle the connection using disconnect() and reconnect() calls.
        if (isWifiConnected) {
            // Any failure in getting the service, disconnecting or reconnecting is logged and not
            // rethrown.
            try {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiMgr.disconnect();
                wifiMgr.reconnect();
            } catch (Exception e) {
                LOGGER.e("Failed to wake up WiFi", e);
            }
        }
    }

    /**
     * Returns the first non-loopback address in the order the interfaces list it, which may be
     * IPv4 or IPv6; if there is none, or an error occurs, it returns "".
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
