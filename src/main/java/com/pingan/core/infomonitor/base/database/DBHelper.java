/*
 * Keeps the monitoring SDK's greenDAO database behind one lazily created, process-wide instance.
 * Seven kinds of collected records (request, exception, stuck, page render, remote call, business
 * body, other) each carry an IsUpload flag. The per-kind getters return rows still marked false,
 * setDataUpload flips the flag on rows that were sent, and clearOutOfDateData deletes every row
 * whose flag matches its argument. All of these share the daoSession field, which is set in the
 * constructor or later by getDaoSession; the getters and clearOutOfDateData read the field
 * directly, so they only see data once a session exists.
 */
package com.pingan.core.infomonitor.base.database;

import android.app.Activity;
import android.content.Context;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.database.entity.BusinessBodyInfo;
import com.pingan.core.infomonitor.base.database.entity.BusinessBodyInfoDao;
import com.pingan.core.infomonitor.base.database.entity.DaoSession;
import com.pingan.core.infomonitor.base.database.entity.ExceptionInfo;
import com.pingan.core.infomonitor.base.database.entity.ExceptionInfoDao;
import com.pingan.core.infomonitor.base.database.entity.OtherInfo;
import com.pingan.core.infomonitor.base.database.entity.OtherInfoDao;
import com.pingan.core.infomonitor.base.database.entity.PageRenderInfo;
import com.pingan.core.infomonitor.base.database.entity.PageRenderInfoDao;
import com.pingan.core.infomonitor.base.database.entity.RemoteCallInfo;
import com.pingan.core.infomonitor.base.database.entity.RemoteCallInfoDao;
import com.pingan.core.infomonitor.base.database.entity.RequestInfo;
import com.pingan.core.infomonitor.base.database.entity.RequestInfoDao;
import com.pingan.core.infomonitor.base.database.entity.StuckInfo;
import com.pingan.core.infomonitor.base.database.entity.StuckInfoDao;
import com.pingan.core.infomonitor.base.util.DataConstant;
import com.pingan.core.infomonitor.base.util.Debuger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.WhereCondition;

public class DBHelper {
    private String TAG = "DBHelper";
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads see
     * a fully constructed instance rather than one that is only partly set up.
     */
    private static volatile DBHelper instance = null;
    private DaoMaster.DevOpenHelper helper = null;
    private DaoSession daoSession = null;
    private AsyncSession asyncSession = null;
    /**
     * Starts true, and only the constructor sets it false. It is never set back to true, even if
     * getDaoSession later opens the database.
     */
    private boolean isDatabaseInitSuccess = true;

    /**
     * daoSession is always null on a fresh instance, so this block always runs. On failure the
     * error is logged, the flag is cleared and daoSession stays null; helper may already be set if
     * getWritableDb was the call that threw.
     */
    private DBHelper(Context ctx) {
        if (daoSession == null) {
            try {
                helper = new DaoMaster.DevOpenHelper(ctx, SDKSetting.INFOMONITOR_DB, null);
                // Opening a writable database can throw, for example on a full disk. That is why
                // this step sits inside the try block instead of failing the singleton's creation.
                Database database = helper.getWritableDb();
                daoSession = new DaoMaster(database).newSession();
            } catch (Exception e) {
                Debuger.logE(e.getMessage());
                isDatabaseInitSuccess = false;
            }
        }
    }

    /**
     * This is the retry path that creates the session on demand. It uses SDKSetting.appContext
     * because the constructor does not keep its context. Unlike the constructor it has no try
     * block, so an open failure here reaches the caller (setDataUpload or getAsyncSession). It is
     * also not synchronized.
     */
    private DaoSession getDaoSession() {
        if (daoSession == null) {
            if (helper == null) {
                helper = new DaoMaster.DevOpenHelper(SDKSetting.appContext, SDKSetting.INFOMONITOR_DB, null);
            }
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * An Activity is swapped for its application context so the long-lived singleton does not hold
     * on to a screen. Other Context kinds are passed through unchanged. The context only matters
     * on the first call; later calls ignore it.
     */
    public static DBHelper getInstance(Context ctx) {
        if (ctx instanceof Activity) {
            ctx = ctx.getApplicationContext();
        }
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Built lazily on the session from getDaoSession, so the first call may open the database and
     * may throw. Creation is not synchronized.
     */
    public AsyncSession getAsyncSession() {
        if (asyncSession == null) {
            asyncSession = new AsyncSession(getDaoSession());
        }
        return asyncSession;
    }

    /**
     * Deletes, table by table, every row whose IsUpload equals the argument: true removes rows
     * already sent, false removes pending ones. If the constructor failed, daoSession is null and
     * nothing is deleted, with no lazy open. The deletes are not in one transaction and are not
     * caught, so an exception partway leaves the earlier tables already cleared.
     */
    public void clearOutOfDateData(boolean isUploaded) {
        Debuger.logV(TAG, "clear isUploaded  Data ");
        if (daoSession != null) {
            // executeDeleteWithoutDetachingEntities runs the SQL DELETE but leaves any matching
            // entities in the session's identity scope, so cached objects for deleted rows can
            // still be held in memory.
            daoSession.getExceptionInfoDao().queryBuilder()
                    .where(ExceptionInfoDao.Properties.IsUpload.eq(isUploaded))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            daoSession.getStuckInfoDao().queryBuilder()
                    .where(StuckInfoDao.Properties.IsUpload.eq(isUploaded))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            daoSession.getRequestInfoDao().queryBuilder()
                    .where(RequestInfoDao.Properties.IsUpload.eq(isUploaded))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            daoSession.getPageRenderInfoDao().queryBuilder()
                    .where(PageRenderInfoDao.Properties.IsUpload.eq(isUploaded))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            daoSession.getRemoteCallInfoDao().queryBuilder()
                    .where(RemoteCallInfoDao.Properties.IsUpload.eq(isUploaded))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            daoSession.getBusinessBodyInfoDao().queryBuilder()
                    .where(BusinessBodyInfoDao.Properties.IsUpload.eq(isUploaded))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            daoSession.getOtherInfoDao().queryBuilder()
                    .where(OtherInfoDao.Properties.IsUpload.eq(isUploaded))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Starts from an empty list, so any failure returns an empty list instead of throwing. That
     * includes a null daoSession, where the NullPointerException is caught here.
     */
    public List<OtherInfo> getOtherInfoUnUpload() {
        List<OtherInfo> otherInfos = new ArrayList<>();
        try {
            otherInfos = daoSession.getOtherInfoDao().queryBuilder()
                    .where(OtherInfoDao.Properties.IsUpload.eq(false))
                    .build()
                    .list();
        } catch (Exception e) {
            Debuger.logE(e.getMessage());
        }
        return otherInfos;
    }

    /**
     * Same pattern as the other getters: unsent request rows, or an empty list on any error.
     */
    public List<RequestInfo> getRequestInfoUnUpload() {
        List<RequestInfo> requestInfos = new ArrayList<>();
        try {
            requestInfos = daoSession.getRequestInfoDao().queryBuilder()
                    .where(RequestInfoDao.Properties.IsUpload.eq(false))
                    .build()
                    .list();
        } catch (Exception e) {
            Debuger.logE(e.getMessage());
        }
        return requestInfos;
    }

    /**
     * Same pattern as the other getters, for business body rows.
     */
    public List<BusinessBodyInfo> getBusinessBodyInfoUnUpload() {
        List<BusinessBodyInfo> list = new ArrayList<>();
        try {
            list = daoSession.getBusinessBodyInfoDao().queryBuilder()
                    .where(BusinessBodyInfoDao.Properties.IsUpload.eq(false))
                    .build()
                    .list();
        } catch (Exception e) {
            Debuger.logE(e.getMessage());
        }
        return list;
    }

    /**
     * Same pattern as the other getters, for remote call rows.
     */
    public List<RemoteCallInfo> getRemoteCallInfoUnUpload() {
        List<RemoteCallInfo> list = new ArrayList<>();
        try {
            list = daoSession.getRemoteCallInfoDao().queryBuilder()
                    .where(RemoteCallInfoDao.Properties.IsUpload.eq(false))
                    .build()
                    .list();
        } catch (Exception e) {
            Debuger.logE(e.getMessage());
        }
        return list;
    }

    /**
     * Same pattern as the other getters, for exception rows.
     */
    public List<ExceptionInfo> getExceptionInfoUnUpload() {
        List<ExceptionInfo> exceptionInfos = new ArrayList<>();
        try {
            exceptionInfos = daoSession.getExceptionInfoDao().queryBuilder()
                    .where(ExceptionInfoDao.Properties.IsUpload.eq(false))
                    .build()
                    .list();
        } catch (Exception e) {
            Debuger.logE(e.getMessage());
        }
        return exceptionInfos;
    }

    /**
     * Same pattern as the other getters, for stuck rows.
     */
    public List<StuckInfo> getStuckInfoUnUpload() {
        List<StuckInfo> stuckInfoList = new ArrayList<>();
        try {
            stuckInfoList = daoSession.getStuckInfoDao().queryBuilder()
                    .where(StuckInfoDao.Properties.IsUpload.eq(false))
                    .build()
                    .list();
        } catch (Exception e) {
            Debuger.logE(e.getMessage());
        }
        return stuckInfoList;
    }

    /**
     * Same pattern as the other getters, for page render rows.
     */
    public List<PageRenderInfo> getPageRenderInfoUnUpload() {
        List<PageRenderInfo> pageRenderInfoList = new ArrayList<>();
        try {
            pageRenderInfoList = daoSession.getPageRenderInfoDao().queryBuilder()
                    .where(PageRenderInfoDao.Properties.IsUpload.eq(false))
                    .build()
                    .list();
        } catch (Exception e) {
            Debuger.logE(e.getMessage());
        }
        return pageRenderInfoList;
    }

    /**
     * Expects a map from DataConstant keys to lists of the matching entity type. A missing key
     * gives null, and that kind is skipped. The raw map is cast without checks, so a list holding
     * the wrong element type fails only when its items are read in the loops below.
     */
    public void setDataUpload(Map perDataList) {
        List<RequestInfo> requestInfoEntities = (List<RequestInfo>) perDataList.get(DataConstant.RequestInfo);
        List<ExceptionInfo> exceptionInfos = (List<ExceptionInfo>) perDataList.get(DataConstant.ExceptionInfo);
        List<StuckInfo> stuckInfos = (List<StuckInfo>) perDataList.get(DataConstant.StuckInfos);
        List<PageRenderInfo> pageRenderInfos = (List<PageRenderInfo>) perDataList.get(DataConstant.AppPageRenderInfo);
        List<RemoteCallInfo> appRemoteCallInfos = (List<RemoteCallInfo>) perDataList.get(DataConstant.AppRemoteCallInfo);
        List<BusinessBodyInfo> businessBodyInfos = (List<BusinessBodyInfo>) perDataList.get(DataConstant.AppBusinessBodyInfo);
        List<OtherInfo> otherInfos = (List<OtherInfo>) perDataList.get(DataConstant.AppOtherInfo);
        // This local variable shadows the field. It comes from getDaoSession so the database can
        // be opened here on demand, unlike in the getters, but an open failure throws out of this
        // method.
        DaoSession daoSession = getDaoSession();

        //上传成功的数据 将isUpload设为true
        if (requestInfoEntities != null) {
            RequestInfoDao requestInfoDao = daoSession.getRequestInfoDao();
            for (int i = 0; i < requestInfoEntities.size(); i++) {
                RequestInfo requestInfo = requestInfoEntities.get(i);
                // Each entity costs one lookup by Iid. The flag is written only when exactly one
                // stored row matches. With three items sent and one of their rows already removed
                // by clearOutOfDateData, two rows are updated and the third item is left
                // unchanged.
                List list = requestInfoDao.queryBuilder()
                        .where(RequestInfoDao.Properties.Iid.eq(requestInfo.getIid()))
                        .build()
                        .list();
                if (list != null && list.size() == 1) {
                    // The caller's own object is changed and then written back whole by primary
                    // key, so every column of the stored row takes that object's values, not just
                    // the flag.
                    requestInfo.setIsUpload(true);
                    daoSession.update(requestInfo);
                }
            }
        }

        // Same exactly-one-match rule as for requests, applied to exceptions. There is no shared
        // transaction, so rows updated before an error stay updated.
        if (exceptionInfos != null) {
            ExceptionInfoDao exceptionInfoDao = daoSession.getExceptionInfoDao();
            for (int i = 0; i < exceptionInfos.size(); i++) {
                ExceptionInfo exceptionInfo = exceptionInfos.get(i);
                List list = exceptionInfoDao.queryBuilder()
                        .where(ExceptionInfoDao.Properties.Iid.eq(exceptionInfo.getIid()))
                        .build()
                        .list();
                if (list != null && list.size() == 1) {
                    exceptionInfo.setIsUpload(true);
                    daoSession.update(exceptionInfo);
                }
            }
        }
        // Same lookup-then-update rule, for stuck records.
        if (stuckInfos != null) {
            StuckInfoDao stuckInfoDao = daoSession.getStuckInfoDao();
            for (int i = 0; i < stuckInfos.size(); i++) {
                StuckInfo stuckInfo = stuckInfos.get(i);
                List list = stuckInfoDao.queryBuilder()
                        .where(StuckInfoDao.Properties.Iid.eq(stuckInfo.getIid()))
                        .build()
                        .list();
                if (list != null && list.size() == 1) {
                    stuckInfo.setIsUpload(true);
                    daoSession.update(stuckInfo);
                }
            }
        }

        // Same lookup-then-update rule, for page render records.
        if(pageRenderInfos !=null){
            PageRenderInfoDao appPageRenderInfoDao = daoSession.getPageRenderInfoDao();
            for (int i = 0; i < pageRenderInfos.size(); i++) {
                PageRenderInfo pageRenderInfo = pageRenderInfos.get(i);
                List list = appPageRenderInfoDao.queryBuilder()
                        .where(PageRenderInfoDao.Properties.Iid.eq(pageRenderInfo.getIid()))
                        .build()
                        .list();
                if (list != null && list.size() == 1) {
                    pageRenderInfo.setIsUpload(true);
                    daoSession.update(pageRenderInfo);
                }
            }
        }

        // Same lookup-then-update rule, for remote call records.
        if(appRemoteCallInfos !=null){
            RemoteCallInfoDao appRemoteCallInfoDao = daoSession.getRemoteCallInfoDao();
            for (int i = 0; i < appRemoteCallInfos.size(); i++) {
                RemoteCallInfo appRemoteCallInfo = appRemoteCallInfos.get(i);
                List list = appRemoteCallInfoDao.queryBuilder()
                        .where(RemoteCallInfoDao.Properties.Iid.eq(appRemoteCallInfo.getIid()))
                        .build()
                        .list();
                if (list != null && list.size() == 1) {
                    appRemoteCallInfo.setIsUpload(true);
                    daoSession.update(appRemoteCallInfo);
                }
            }
        }

        // Same lookup-then-update rule, for business body records.
        if(businessBodyInfos !=null){
            BusinessBodyInfoDao appBusinessBodyInfoDao = daoSession.getBusinessBodyInfoDao();
            for (int i = 0; i < businessBodyInfos.size(); i++) {
                BusinessBodyInfo businessBodyInfo = businessBodyInfos.get(i);
                List list = appBusinessBodyInfoDao.queryBuilder()
                        .where(BusinessBodyInfoDao.Properties.Iid.eq(businessBodyInfo.getIid()))
                        .build()
                        .list();
                if (list != null && list.size() == 1) {
                    businessBodyInfo.setIsUpload(true);
                    daoSession.update(businessBodyInfo);
                }
            }
        }

        if(otherInfos !=null){
            OtherInfoDao otherInfoDao = daoSession.getOtherInfoDao();
            // An enhanced for loop here does the same work as the indexed loops above. A null
            // element would fail on getIid.
            for (OtherInfo otherInfo : otherInfos) {
                List<OtherInfo> list = otherInfoDao.queryBuilder()
                        .where(OtherInfoDao.Properties.Iid.eq(otherInfo.getIid()))
                        .build()
                        .list();
                if (list != null && list.size() == 1) {
                    otherInfo.setIsUpload(true);
                    daoSession.update(otherInfo);
                }
            }
        }
    }

    /**
     * Reports only how the constructor went. A session opened later by getDaoSession does not
     * change this value.
     */
    public boolean isDatabaseInitSuccess() {
        return isDatabaseInitSuccess;
    }


}
