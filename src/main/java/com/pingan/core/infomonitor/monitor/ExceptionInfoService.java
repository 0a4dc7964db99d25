/*
 * Turns a Throwable into an ExceptionInfo row that captures device state at the moment of the
 * call, then queues the row for insertion through greenDAO's asynchronous session. Background
 * state, CPU, memory and network are all read through SDKSetting.appContext, and without that
 * context no entity is built. Failures inside insertExceptionInfo are logged, not thrown.
 */
package com.pingan.core.infomonitor.monitor;

import android.content.Context;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.ExceptionInfo;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.EquipmentHardware;
import com.pingan.core.infomonitor.base.util.EquipmentSoftware;
import com.pingan.core.infomonitor.base.util.NetworkProfile;
import com.pingan.core.infomonitor.base.util.Utils;

import org.greenrobot.greendao.async.AsyncSession;

/**
 * exceptioninfo 字段封装，保存服务
 */
public class ExceptionInfoService {


    /**
     * 根据参数实例化ExceptionInfo对象
     */
    private static ExceptionInfo obtainEntity(Context ctx, Throwable ex) {
        if (SDKSetting.appContext == null) {
            return null;
        }

        String threadName = Thread.currentThread().getName();
        String exceptionName;
        // The name describes the cause, not the exception itself: a RuntimeException wrapping an
        // IOException("disk") gives "java.io.IOException: disk", and an exception with no cause
        // gives "Android Error".
        if (ex.getCause() != null) {
            exceptionName = ex.getCause().toString();
        } else {
            exceptionName = "Android Error";
        }

        ExceptionInfo exception = new ExceptionInfo();
        exception.setTimeTag(Long.toString(System.currentTimeMillis()));
        exception.setExceptionName(exceptionName);
        exception.setCallStack(Utils.getErrorMessage(ex));
        exception.setIsBackground(EquipmentSoftware.isBackground(SDKSetting.appContext));
        exception.setCurrentCPUUseRate(EquipmentHardware.getCurrentCPUUseRate());
        exception.setCurrentNetwork(NetworkProfile.getNetworkTypeToLong(SDKSetting.appContext));
        exception.setThreadName(threadName);
        exception.setCurrentMemoryUseRate(String.valueOf(EquipmentHardware.getMemoryUseRate(SDKSetting.appContext)));


        // The stored stack is ex.toString() followed directly by each frame plus ";\n", or
        // "default" when the throwable has no frames.
        String stack = "default";
        StackTraceElement[] trace = ex.getStackTrace();
        if (trace != null && trace.length > 0) {
            StringBuffer buffer = new StringBuffer(ex.toString());
            // 循环获取当前线程堆栈信息
            for (int i = 0; i < trace.length; i++) {
                buffer.append(trace[i].toString()).append(";\n");
            }
            stack = buffer.toString();
        }
        exception.setCallStack(stack);

        return exception;
    }

    /**
     * 插入异常信息表
     */
    public static void insertExceptionInfo(final Context ctx, Throwable ex) {
        try {
            AsyncSession daoSession = DBHelper.getInstance(ctx).getAsyncSession();
            ExceptionInfo exceptionInfo = obtainEntity(ctx, ex);
            // Queued directly with insert, not wrapped in runInTx.
            daoSession.insert(exceptionInfo);
            Debuger.logI("traceExceptionInfo");
        } catch (Exception e) {
            Debuger.logE(e.toString());
        }
    }
}
