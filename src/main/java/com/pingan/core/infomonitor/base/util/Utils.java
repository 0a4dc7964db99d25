/*
 * Small stateless helpers: finding this process's name by matching its pid against the running app
 * processes, reading the app label, turning a throwable's stack trace into text, and mapping a
 * null string to an empty one.
 */
package com.pingan.core.infomonitor.base.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class Utils {

    /**
     * @Description: 获取当前进程名，找不到时返回 null
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, in which case the name is reported as null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * @Description: 获取应用名称（application label）
     */
    public static String getAppName(Context context) {
        // getApplicationLabel returns a CharSequence that may carry styling; toString keeps only
        // the text.
        return context.getPackageManager()
                .getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * @Description: 获取异常的完整堆栈信息
     */
    public static String getErrorMessage(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Closing the PrintWriter flushes it, so the StringWriter holds the whole trace before it
        // is read.
        printWriter.close();
        return writer.toString();
    }

    /**
     * Returns "" for null, otherwise the string itself.
     */
    public static String getNoNullStr(String str) {
        return str == null ? "" : str;
    }
}
