/*
 * Finds the device's current IP address once, at construction, and keeps it for getIPaddress().
 * NetwordDetect scans every network entry for connected Wi-Fi and mobile types. It then reads the
 * Wi-Fi address from WifiManager or walks the network interfaces for a mobile one. When both are
 * connected, the mobile lookup runs second and its result wins; when neither is, the address stays
 * null.
 */
package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GetIpAddressOfNetwork {


    String ipAddress;
    Context context;

    public GetIpAddressOfNetwork(Context context) {
        this.context = context;
        // The lookup runs only here, so after a network change a new instance is needed to see the
        // new address.
        NetwordDetect();
    }

    private void NetwordDetect() {
        boolean WIFI = false;
        boolean MOBILE = false;
        ConnectivityManager CM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = CM.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfo) {
            // Type names are compared case-insensitively; entries of any other type are ignored.
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (netInfo.isConnected()) {
                    WIFI = true;
                }
            }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netInfo.isConnected())
                    MOBILE = true;
            }
        }
        if (WIFI == true) {
            // gettting IP address.
            ipAddress = GetDeviceipWiFiData();
        }
        if (MOBILE == true) {
            ipAddress = GetDeviceipMobileData();
        }
    }

    // gettting Ip address via moible data
    private String GetDeviceipMobileData() {
        try {
            // Returns the first non-loopback address of any interface in enumeration order, which
            // may be IPv6 or belong to a non-cellular interface. It returns null if lookup throws
            // or only loopback addresses exist.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    // gettting Ip address via wifi data
    private String GetDeviceipWiFiData() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // getIpAddress() packs the address into an int; Formatter turns it into dotted-quad text,
        // so an unassigned address of 0 becomes 0.0.0.0.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        return ip;
    }

    public String getIPaddress() {
        return ipAddress;
    }
}
