package com.pingan.core.infomonitor.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备硬件信息：CPU、内存、系统版本、品牌型号、分辨率
 */
public class EquipmentHardware {

    /**
     * Time between the two reads of /proc/stat, in ms.
     */
    private static final long CPU_SAMPLE_INTERVAL = 500;

    /**
     * @Description: 当前CPU使用率(百分比)，如 "23"；读不到 /proc/stat 时返回 ""
     */
    public static String getCPU() {
        try {
            long[] first = readCpuStat();
            Thread.sleep(CPU_SAMPLE_INTERVAL);
            long[] second = readCpuStat();
            long total = second[0] - first[0];
            long idle = second[1] - first[1];
            if (total <= 0) {
                return "";
            }
            return String.valueOf(Math.round((total - idle) * 100.0 / total));
        } catch (Exception e) {
            Debuger.logE(e.toString());
            return "";
        }
    }

    /**
     * Reads the first line of /proc/stat ("cpu  user nice system idle iowait irq softirq steal
     * ...") and returns {total, idle}, where total sums user to steal and idle is idle + iowait.
     */
    private static long[] readCpuStat() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
        try {
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length && i <= 8; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]);
            if (fields.length > 5) {
                idle += Long.parseLong(fields[5]);
            }
            return new long[]{total, idle};
        } finally {
            reader.close();
        }
    }

    /**
     * @Description: 异常、卡慢记录用的CPU使用率，即最近一次采样的值 (Constants.currentCpu)
     */
    public static String getCurrentCPUUseRate() {
        return Constants.currentCpu;
    }

    /**
     * @Description: 内存使用率(百分比)；取不到总内存时返回 0
     */
    public static int getMemoryUseRate(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long totalMem;
        // MemoryInfo.totalMem exists from API 16; older devices read MemTotal from /proc/meminfo.
        if (Build.VERSION.SDK_INT >= 16) {
            totalMem = memoryInfo.totalMem;
        } else {
            totalMem = readMemTotal();
        }
        if (totalMem <= 0) {
            return 0;
        }
        return (int) ((totalMem - memoryInfo.availMem) * 100 / totalMem);
    }

    /**
     * First line of /proc/meminfo, e.g. "MemTotal:  1848012 kB", in bytes; 0 if unreadable.
     */
    private static long readMemTotal() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String[] fields = reader.readLine().trim().split("\\s+");
                return Long.parseLong(fields[1]) * 1024;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Debuger.logE(e.toString());
            return 0;
        }
    }

    /**
     * @Description: 系统版本，如 "9"
     */
    public static String getSDKVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @Description: 手机品牌
     */
    public static String getMobileBrand(Context context) {
        return Build.BRAND;
    }

    /**
     * @Description: 手机型号
     */
    public static String getMobileModel(Context context) {
        return Build.MODEL;
    }

    /**
     * @Description: 屏幕分辨率(像素)，格式 "宽x高"，如 "1080x1920"
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
