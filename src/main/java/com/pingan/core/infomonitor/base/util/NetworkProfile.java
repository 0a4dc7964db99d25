/*
 * Reports the device's connectivity for the monitoring records: whether an active network is
 * connected, a coarse label for its kind, and a local IP address. getNetworkTypeToLong is the
 * entry the record builders call. It asks ConnectivityManager for the active network and hands a
 * connected one to getNetWorkType, which maps the type and, for mobile networks, the subtype name
 * to a label. getIPAddress works apart from Android's connectivity service and walks the java.net
 * interfaces instead. No state is kept between calls.
 */
package com.pingan.core.infomonitor.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NetworkProfile {

    /**
     * @Description: 得到网络连接管理器
     */
    public static ConnectivityManager getConnectivityManager(Context mContext) {
        return (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @Description: 判断网络是否已经链接
     */
    public static boolean isConnected(Context mContext) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = getConnectivityManager(mContext);
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            connected = (net != null && net.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * @Description: 获取网络类型
     */
    public static String getNetworkTypeToLong(Context context) {
        // 判断当前网络类型
        String currentNetworkType;
        // Uses the application context for the system service, and unlike isConnected catches no
        // exceptions. A missing active network and one that is not connected both give "无网络";
        // every other result comes from getNetWorkType.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (!info.isConnected()) {
                currentNetworkType = "无网络";
            } else {
                currentNetworkType = getNetWorkType(info);
            }
        } else {
            currentNetworkType = "无网络";
        }
        Debuger.logI("Connection Type: " + currentNetworkType);
        return currentNetworkType;
    }

    /**
     * @Description: 获取网络类型
     */
    private static String getNetWorkType(NetworkInfo info) {
        if (info == null) return "无网络";
        String networkType = "";
        // Names are compared in lower case, so "WIFI" and "wifi" match alike. Only the types
        // "wifi" and "mobile" are recognised; any other type, such as ethernet, gives "未知".
        String networkTypeName = info.getTypeName();
        if (networkTypeName.toLowerCase().equals("wifi")) {
            networkType = "WIFI";
        } else if (networkTypeName.toLowerCase().equals("mobile")) {
            // For mobile networks the subtype name picks the generation: "HSDPA" lowercases to
            // "hsdpa" and gives "3G", "LTE" gives "4G", and any name starting with "cdma" gives
            // "3G". Unlisted subtypes give "未知".
            networkTypeName = info.getSubtypeName();
            if (networkTypeName.toLowerCase().equals("gsm")
                    || networkTypeName.toLowerCase().equals("gprs")
                    || networkTypeName.toLowerCase().equals("edge")) {
                networkType = "2G";
            } else if (networkTypeName.toLowerCase().startsWith("cdma")
                    || networkTypeName.toLowerCase().equals("umts")
                    || networkTypeName.toLowerCase().equals("1xrtt")
                    || networkTypeName.toLowerCase().equals("ehrpd")
                    || networkTypeName.toLowerCase().equals("hsupa")
                    || networkTypeName.toLowerCase().equals("hsdpa")
                    || networkTypeName.toLowerCase().equals("hspa")) {
                networkType = "3G";
            } else if (networkTypeName.toLowerCase().equals("lte")
                    || networkTypeName.toLowerCase().equals("umb")
                    || networkTypeName.toLowerCase().equals("hspa+")) {
                networkType = "4G";
            } else {
                networkType = "未知";
            }
        } else {
            networkType = "未知";
        }
        return networkType;
    }
    
    /** 
     * 获取当前设备的IP地址
     * @param useIPv4 是否返回IPv4地址
     * @return
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
            	// 检查接口是否上线
                if (!intf.isUp()) {
                	continue;
                }
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                	// 返回地址的字符串表示形式
                    if (!addr.isLoopbackAddress()) {
                        // An address counts as IPv4 when its text has no colon, because IPv6 text
                        // forms always contain one.
                        String sAddr = addr.getHostAddress();
                        // 是否为IPV4
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {              	
                                // A scoped IPv6 address such as "fe80::1%wlan0" is cut at the '%'
                                // and uppercased to "FE80::1"; an address without a zone is only
                                // uppercased.
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase(Locale.getDefault()) : sAddr.substring(0, delim).toUpperCase(Locale.getDefault());
                            }
                        }
                    }
                }
            }      
        } catch (SocketException e) {
        	e.printStackTrace();
        	return null;
        }
        return null;
    }
}
