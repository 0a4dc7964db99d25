/*
 * Installs a Printer as the main Looper's message log, so each dispatched message is bracketed by
 * a timer in PostponeMonitor: the dispatching line schedules a stack capture and the finished line
 * cancels it.
 */
package com.pingan.core.infomonitor.monitor.stuck;

import android.os.Looper;
import android.util.Printer;

/**
 * 通过主线程 Looper 的日志打印检测卡顿：消息分发前开始计时，分发结束后取消
 */
public class BlockDetectByPrinter {

    private static final String START = ">>>>> Dispatching";
    private static final String END = "<<<<< Finished";

    public static void start() {
        // setMessageLogging replaces any printer that was set before; only one printer is active
        // at a time.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                if (x.startsWith(START)) {
                    PostponeMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)) {
                    PostponeMonitor.getInstance().removeMonitor();
                }
            }
        });
    }
}
