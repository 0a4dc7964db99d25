/*
 * Reads the app's versionName from the package manager for its own package; a null name or any
 * failure gives an empty string, and a failure is also logged.
 */
package com.pingan.core.infomonitor.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppEditionInformation {

    /**
     * @Description: 获取应用版本名(versionName)，如 "1.2.3"；读取失败返回 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            Debuger.logE(e.toString());
            return "";
        }
    }
}
