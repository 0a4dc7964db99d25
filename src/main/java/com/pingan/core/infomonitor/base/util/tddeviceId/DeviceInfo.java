package com.pingan.core.infomonitor.base.util.tddeviceId;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;

import java.util.UUID;

/**
 * 获取设备原始标识
 */
public class DeviceInfo {

    private static final String UUID_KEY = "INFOMONITOR_UUID";

    /**
     * Returns Settings.Secure.ANDROID_ID. Where there is none, a random UUID is created once and
     * kept in the given context's preferences, so the value stays the same for the install.
     */
    public static synchronized String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(SDKSetting.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(UUID_KEY, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(UUID_KEY, uuid).commit();
        }
        return uuid;
    }
}
