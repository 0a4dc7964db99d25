/*
 * Stores a free-form type and info pair as an OtherInfo row by queueing insertOrReplace on
 * greenDAO's asynchronous session; any exception while queueing is logged with its message and not
 * rethrown.
 */
package com.pingan.core.infomonitor.monitor;

import android.content.Context;

import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.OtherInfo;
import com.pingan.core.infomonitor.base.util.Debuger;

import org.greenrobot.greendao.async.AsyncSession;

public class OtherInfoService {
    /**
     * 实例化OtherInfo对象
     */
    private static OtherInfo obtainEntity(String type, String info){
        OtherInfo otherInfo = new OtherInfo();
        otherInfo.setType(type);
        otherInfo.setInfo(info);
        return otherInfo;
    }

    /**
     * 将数据存入数据库
     */
    public static void insertOtherInfo(Context ctx, String type, String info){
        try {
            final AsyncSession session = DBHelper.getInstance(ctx).getAsyncSession();
            final OtherInfo otherInfo = obtainEntity(type, info);
            // Both locals are final so the anonymous runnable can use them when the session runs
            // it later.
            session.runInTx(new Runnable() {
                @Override
                public void run() {
                    session.insertOrReplace(otherInfo);
                }
            });
        } catch (Exception e) {
            Debuger.logE(e.getMessage());
        }
    }
}
