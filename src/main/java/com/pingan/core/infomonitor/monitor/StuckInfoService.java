/*
 * Records one StuckInfo row that pairs a given call stack with a snapshot of device state, and
 * writes it through the database helper's greenDAO async session. obtainEntity reads the
 * background flag, CPU and memory use rates, network type and current epoch milliseconds, all
 * stored as strings. insertStuckInfo builds the entity on the calling thread and queues its insert
 * in a transaction. Failures at either step are only logged, so no exception reaches the caller.
 */
package com.pingan.core.infomonitor.monitor;

import android.content.Context;

import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.StuckInfo;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.EquipmentHardware;
import com.pingan.core.infomonitor.base.util.EquipmentSoftware;
import com.pingan.core.infomonitor.base.util.NetworkProfile;

import java.util.Date;

import org.greenrobot.greendao.async.AsyncSession;

public class StuckInfoService {
    
    /**
     * 获取设备性能相关信息
     */
    private static StuckInfo obtainEntity(Context ctx, String callStack){
        StuckInfo stuckInfo = new StuckInfo();
        try {
            // All readings are taken before any setter runs, so if one of them throws, no field is
            // set, not even the call stack, and an empty entity is returned.
            boolean isBackground = EquipmentSoftware.isBackground(ctx);
            String currentCPUUseRate = String.valueOf(EquipmentHardware.getCurrentCPUUseRate());
            String currentMemoryUseRate = String.valueOf(EquipmentHardware.getMemoryUseRate(ctx));
            String currentNetwork = NetworkProfile.getNetworkTypeToLong(ctx);
            String currentTime = String.valueOf(new Date().getTime());
            
            stuckInfo.setIsBackground(isBackground);
            stuckInfo.setCurrentCPUUseRate(currentCPUUseRate);
            stuckInfo.setCurrentMemoryUseRate(currentMemoryUseRate);
            stuckInfo.setCurrentNetwork(currentNetwork);
            stuckInfo.setTimeTag(currentTime);
            stuckInfo.setCallStack(callStack);
            
        } catch (Exception e) {
            Debuger.logE(e.toString());
        }
        return stuckInfo;
    }
    
    public static void insertStuckInfo(final Context ctx, final String stackMsg){
        try {
            final AsyncSession daoSession = DBHelper.getInstance(ctx).getAsyncSession();
            // The snapshot is taken here, on the caller's thread, so it reflects the moment of the
            // call and not the moment the queued transaction runs.
            final StuckInfo stuckInfo = obtainEntity(ctx, stackMsg);
            // runInTx only queues the runnable on the async session, so this method returns before
            // the row is written.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    daoSession.insert(stuckInfo);
                }
            });
        } catch (Exception e) {
            // The exception itself is dropped; only a fixed tag is logged.
            Debuger.logI("traceStuckInfo");
        }
    }
    
}
