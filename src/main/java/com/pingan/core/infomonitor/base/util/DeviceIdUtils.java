/*
 * Derives a hashed device id once per process and caches it in Constants.DEVICE_ID.
 */
package com.pingan.core.infomonitor.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.util.tddeviceId.DeviceInfo;

public class DeviceIdUtils {

    public static String getDeviceId(Context ctx) {
        if (ctx == null) {
            return "";
        }
        if (TextUtils.isEmpty(Constants.DEVICE_ID)) {
            try {
                // A failure leaves the cache empty and returns an empty string, so the next call
                // tries again.
                Constants.DEVICE_ID=hashDeviceId(DeviceInfo.getDeviceId(ctx));
            }catch (Exception e){
                return "";
            }
        }
        return Constants.DEVICE_ID;
    }

    private static String hashDeviceId(String deviceID) {
        String deviceIdRe = new StringBuffer(deviceID).reverse().toString();
        String deviceIdReMd5 = MD5Utils.MD5(deviceIdRe);
        String deviceId = deviceIdReMd5;
        // The MD5 string of the reversed id is scanned for its first digit from 1 to 9. An odd
        // digit adds one more MD5 round and an even digit adds none; a hash with no such digit
        // keeps changeTime at 1. For a hash starting a3, 3 % 2 = 1, which gives
        // MD5(MD5(reversed)).
        int changeTime = 1;
        for (int i = 0; i < deviceIdReMd5.length(); i++) {
            String c = deviceIdReMd5.substring(i, i + 1);
            Debuger.logI("deviceID= "+ deviceId+"--" + c);
            if ("123456789".contains(c)) {
                changeTime = Integer.valueOf(c) % 2;
                break;
            }
        }

        for (int i = 0; i < changeTime; i++) {
            deviceId = MD5Utils.MD5(deviceId);
            Debuger.logI("deviceID= "+ deviceId);
        }
        Debuger.logI("deviceID= "+ deviceId +"---" + changeTime);

        return deviceId;
    }
}
