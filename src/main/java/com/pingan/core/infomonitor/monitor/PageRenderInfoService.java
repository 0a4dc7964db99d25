/*
 * Records page rendering timings. obtainEntity copies the page id and timing strings into a
 * PageRenderInfo and adds the network label read at call time. insertPageRenderInfo then queues an
 * insertOrReplace for that entity on greenDAO's asynchronous session. Values are stored as given,
 * with no parsing or checks.
 */
package com.pingan.core.infomonitor.monitor;

import android.content.Context;

import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.PageRenderInfo;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.NetworkProfile;

import org.greenrobot.greendao.async.AsyncSession;

/**
 * PageRenderInfoService
 */

public class PageRenderInfoService {

    /**
     * 根据参数实例化PageRenderInfo对象
     */
    private static PageRenderInfo obtainEntity(Context ctx, String pageId, String startTime, String endTime,String firstMeaningfullPaint,
                                               String domContentLoaded) {

        PageRenderInfo pageRenderInfo = new PageRenderInfo();
        pageRenderInfo.setPageId(pageId);
        pageRenderInfo.setStartTime(startTime);
        pageRenderInfo.setEndTime(endTime);
        pageRenderInfo.setFirstMeaningfullPaint(firstMeaningfullPaint);
        pageRenderInfo.setDomContentLoaded(domContentLoaded);
        // The network label is read now, when the caller reports the page.
        pageRenderInfo.setNetwork(NetworkProfile.getNetworkTypeToLong(ctx));
        return pageRenderInfo;

    }

    /**
     * 将PageRenderInfo对象存入数据库
     */
    public static void insertPageRenderInfo(final Context ctx, String pageId, String startTime, String endTime,String firstMeaningfullPaint,
                                            String domContentLoaded) {
        try {
            final AsyncSession daoSession = DBHelper.getInstance(ctx).getAsyncSession();
            final PageRenderInfo pageRenderInfo = obtainEntity(ctx,  pageId, startTime, endTime,firstMeaningfullPaint, domContentLoaded);

            // 将获得的pageRenderInfo保存到数据库
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    daoSession.insertOrReplace(pageRenderInfo);
                }
            });
            Debuger.logI("tracePageRenderInfo");
        } catch (Exception e) {
            Debuger.logE(e.toString());
        }

    }
}
