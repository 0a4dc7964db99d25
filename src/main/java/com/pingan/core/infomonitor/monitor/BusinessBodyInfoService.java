/*
 * Records one business operation. obtainEntity copies the arguments into a BusinessBodyInfo and
 * adds the current network label, and insertBusinessBodyInfo hands the entity to greenDAO's
 * asynchronous session. The network is read when the method is called, not when the row is
 * written. Any exception while building or queueing is logged and swallowed, so callers never see
 * an error.
 */
package com.pingan.core.infomonitor.monitor;

import android.content.Context;

import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.BusinessBodyInfo;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.NetworkProfile;

import org.greenrobot.greendao.async.AsyncSession;

/**
 * BusinessBodyInfoService
 */

public class BusinessBodyInfoService {

    /**
     * 根据参数实例化BusinessBodyInfo对象
     */
    private static BusinessBodyInfo obtainEntity(Context ctx, String businessName, String businessId, String operationName, String startTime, String endTime, String resCode, String tag,String source,String level) {

        BusinessBodyInfo businessBodyInfo = new BusinessBodyInfo();
        businessBodyInfo.setBusinessName(businessName);
        businessBodyInfo.setBusinessId(businessId);
        businessBodyInfo.setOperationName(operationName);
        businessBodyInfo.setStartTime(startTime);
        businessBodyInfo.setEndTime(endTime);
        // getNetworkTypeToLong gives one of "WIFI", "2G", "3G", "4G", "未知" or "无网络".
        businessBodyInfo.setCurrentNetwork(NetworkProfile.getNetworkTypeToLong(ctx));
        businessBodyInfo.setSource(source);
        businessBodyInfo.setTag(tag);
        businessBodyInfo.setResCode(resCode);
        businessBodyInfo.setLevel(level);
        return businessBodyInfo;

    }

    /**
     * 将businessbody对象存入数据库
     */
    public static void insertBusinessBodyInfo(final Context ctx, String businessName, String businessId, String operationName, String startTime, String endTime,  String resCode, String tag, String source,String level) {
        try {
            final BusinessBodyInfo businessBodyInfo = obtainEntity(ctx,  businessName, businessId, operationName, startTime, endTime, resCode, tag, source,level);
            final AsyncSession daoSession = DBHelper.getInstance(ctx).getAsyncSession();
            // 将获得的businessBodyInfo保存到数据库
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    daoSession.insertOrReplace(businessBodyInfo);
                    Debuger.logI("traceBusinessBodyInfo");
                }
            });

        } catch (Exception e) {
            Debuger.logE(e.toString());
        }

    }
}
