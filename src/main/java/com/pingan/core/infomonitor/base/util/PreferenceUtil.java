/*
 * Every read and write goes through getSharedPreferences, which opens the named file in private
 * mode from the shared application context. The default-file overloads only fill in
 * SDKSetting.PREFERENCE_FILENAME and call the three-argument forms. Writes use apply, so a later
 * get in the same process already sees the new value, while the write to disk finishes in the
 * background.
 */
package com.pingan.core.infomonitor.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.core.infomonitor.base.SDKSetting;

/**
 * SharedPreferences 读写工具，使用 SDKSetting.appContext。
 * The two-argument methods use the file SDKSetting.PREFERENCE_FILENAME. Before the context is set,
 * puts are skipped and gets return the default.
 */
public class PreferenceUtil {

    /**
     * @Description: 获取指定文件的 SharedPreferences，context 未设置时返回 null
     */
    private static SharedPreferences getSharedPreferences(String fileName) {
        // The static context is read on each call, so the helpers start working as soon as
        // SDKSetting.appContext is assigned; no separate setup call is needed.
        Context context = SDKSetting.appContext;
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Resolves to the three-argument overload, so it is skipped in the same way while the context
     * is null.
     */
    public static void putPreferences(String key, String value) {
        putPreferences(SDKSetting.PREFERENCE_FILENAME, key, value);
    }

    public static void putPreferences(String key, boolean value) {
        putPreferences(SDKSetting.PREFERENCE_FILENAME, key, value);
    }

    public static String getPreferences(String key, String defValue) {
        return getPreferences(SDKSetting.PREFERENCE_FILENAME, key, defValue);
    }

    public static boolean getPreferences(String key, boolean defValue) {
        return getPreferences(SDKSetting.PREFERENCE_FILENAME, key, defValue);
    }

    public static void putPreferences(String fileName, String key, String value) {
        SharedPreferences sp = getSharedPreferences(fileName);
        if (sp != null) {
            // apply returns without waiting for the disk write, so the value can be lost if the
            // process dies right after this call.
            sp.edit().putString(key, value).apply();
        }
    }

    public static void putPreferences(String fileName, String key, boolean value) {
        SharedPreferences sp = getSharedPreferences(fileName);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Stores a long; getLong on the same file reads it back.
     */
    public static void putPreferences(String fileName, String key, long value) {
        SharedPreferences sp = getSharedPreferences(fileName);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    /**
     * If the key holds a value that is not a string, SharedPreferences throws ClassCastException;
     * no conversion is done here.
     */
    public static String getPreferences(String fileName, String key, String defValue) {
        SharedPreferences sp = getSharedPreferences(fileName);
        if (sp == null) {
            return defValue;
        }
        return sp.getString(key, defValue);
    }

    /**
     * As with the string form, a key that holds another type makes getBoolean throw instead of
     * returning the default.
     */
    public static boolean getPreferences(String fileName, String key, boolean defValue) {
        SharedPreferences sp = getSharedPreferences(fileName);
        if (sp == null) {
            return defValue;
        }
        return sp.getBoolean(key, defValue);
    }
}
