/*
 * Thin wrapper over android.util.Log at error, info, debug and verbose levels. Each one-argument
 * method forwards to its two-argument form with the fixed tag. Each two-argument method prints
 * only while SDKSetting.isLogEnable is true, so the flag can be switched at run time.
 */
package com.pingan.core.infomonitor.base.util;

import android.util.Log;

import com.pingan.core.infomonitor.base.SDKSetting;

/**
 * SDK日志输出，只在 SDKSetting.isLogEnable 为 true 时打印
 */
public class Debuger {

    /**
     * Tag used by the one-argument methods.
     */
    private static final String TAG = "InfoMonitor";

    public static void logE(String msg) {
        logE(TAG, msg);
    }

    public static void logE(String tag, String msg) {
        if (SDKSetting.isLogEnable) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logI(String msg) {
        logI(TAG, msg);
    }

    public static void logI(String tag, String msg) {
        if (SDKSetting.isLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logD(String msg) {
        logD(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        if (SDKSetting.isLogEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logV(String msg) {
        logV(TAG, msg);
    }

    public static void logV(String tag, String msg) {
        if (SDKSetting.isLogEnable) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
