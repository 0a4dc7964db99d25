/*
 * Installs a process-wide default uncaught-exception handler that saves the crash through
 * ExceptionInfoService, stops the PostponeMonitor polling thread, then hands the crash to the
 * default handler that was installed before it. getInstance lazily creates the single instance,
 * and init must be called to install it. At most one exception is saved per enabling of
 * SDKSetting.isCatchException, because a save clears that flag.
 */
package com.pingan.core.infomonitor.monitor.exception;

import android.content.Context;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.monitor.ExceptionInfoService;
import com.pingan.core.infomonitor.monitor.stuck.PostponeMonitor;

/**
 * 
 * @ Description: 统一接管app Exception
 */
public class CrashHandler extends Exception implements Thread.UncaughtExceptionHandler {
    private String TAG = getClass().getName();

    private static CrashHandler instance;

    /**
     * The handler that was the default before init. It stays null when there was none or init
     * never ran, and then the crash goes no further than this class.
     */
    private Thread.UncaughtExceptionHandler mOtherHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    
    public void init(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A CrashHandler already in place is not remembered, so calling init twice does not make
        // the handler forward to itself in a loop.
        if (!(handler instanceof CrashHandler)) {
            mOtherHandler = handler;
        }

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // If saving throws, quit() is skipped, but the finally block still forwards the crash.
            handleException(ex);
            //结束自定义轮询线程
            PostponeMonitor.getInstance().quit();
        } catch (Exception e) {
            Debuger.logI(e.toString());
        } finally {
            // Forwarding comes last, so the previous handler runs only after the record has been
            // handed to ExceptionInfoService.
            if (null != mOtherHandler) {
                mOtherHandler.uncaughtException(thread, ex);
            }
         
        }
    }

    private boolean handleException(Throwable ex) {
        if(!SDKSetting.isCatchException){
            return false;
        }
        if (ex == null) {
            return false;
        }
        //保存异常信息入库
        ExceptionInfoService.insertExceptionInfo(SDKSetting.appContext, ex);
        // After one save the flag is off, so a later uncaught exception, for example on another
        // thread, is only forwarded and not stored.
        SDKSetting.isCatchException = false;
        return true;
    }
}
