/*
 * Delayed stack capture on a background thread. startMonitor posts a task that is due
 * SDKSetting.haltTime ms later and removeMonitor cancels it; if no cancel comes in time, the task
 * reads the main thread's current stack and stores it through StuckInfoService. The singleton owns
 * the HandlerThread, so the capture and the storing never run on the main thread.
 */
package com.pingan.core.infomonitor.monitor.stuck;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.monitor.StuckInfoService;

/**
 * 卡顿监控：主线程消息超过 haltTime 未处理完时，记录主线程堆栈
 */
public class PostponeMonitor {

    private static PostponeMonitor sInstance;

    private final HandlerThread mLogThread = new HandlerThread("InfoMonitor-PostponeMonitor");
    private final Handler mIoHandler;

    /**
     * Using one static Runnable lets removeCallbacks find and drop every pending copy that
     * startMonitor has posted.
     */
    private static final Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            // The stack is read when the delay runs out, so it shows where the main thread is
            // stuck at that moment, not where the message began.
            StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
            for (StackTraceElement s : stackTrace) {
                sb.append(s.toString()).append("\n");
            }
            StuckInfoService.insertStuckInfo(SDKSetting.appContext, sb.toString());
        }
    };

    private PostponeMonitor() {
        // The thread must be started before getLooper is called; getLooper blocks until the looper
        // exists.
        mLogThread.start();
        mIoHandler = new Handler(mLogThread.getLooper());
    }

    public static PostponeMonitor getInstance() {
        if (sInstance == null) {
            synchronized (PostponeMonitor.class) {
                if (sInstance == null) {
                    sInstance = new PostponeMonitor();
                }
            }
        }
        return sInstance;
    }

    public void startMonitor() {
        mIoHandler.postDelayed(mLogRunnable, SDKSetting.haltTime);
    }

    public void removeMonitor() {
        mIoHandler.removeCallbacks(mLogRunnable);
    }

    public void quit() {
        // After quit, the looper stops, so later posts from startMonitor are not run.
        mLogThread.quit();
    }
}
