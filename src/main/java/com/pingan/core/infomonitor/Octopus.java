/*
 * Starts background upload work once per process: the first getInstance call runs a private
 * constructor that spawns a thread. That thread selects the data host, prunes the local database
 * and deletes log files. It also posts a task to the main thread that starts the upload queue 1.5
 * seconds later, but only if the app key and channel ID are set.
 */
package com.pingan.core.infomonitor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.RemoteCallInfo;
import com.pingan.core.infomonitor.base.database.entity.RequestInfo;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.FileUtil;
import com.pingan.core.infomonitor.base.util.InfoDataUtils;
import com.pingan.core.infomonitor.upload.PerDataUpLoadTaskQueue;

public class Octopus {

    /**
     * Created lazily by getInstance and never replaced, so the startup thread runs once per
     * process.
     */
    private static Octopus instance;

    private Octopus() {
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread startTask = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure in host selection or cleanup is only logged; the delayed upload
                    // start is still posted.
                    InfoDataUtils.setHost(SDKSetting.isRelease, SDKSetting.domain);// 切换数据服务接口
                    cleanOutOfDateDbData(); // 清理过期数据
                } catch (Exception e) {
                    Debuger.logE(e.toString());
                }

                // Posted to the main looper, so the upload queue starts on the main thread 1500 ms
                // after cleanup finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(SDKSetting.appKey) && !TextUtils.isEmpty(SDKSetting.appChannelID))
                            PerDataUpLoadTaskQueue.getInstance().start();
                    }
                }, 1500);
                // Runs on the background thread right after posting, without waiting for the
                // upload start.
                FileUtil.deleteLog();
            }
        });
        startTask.start();
    }


    /**
     * Double-checked locking: the synchronized block is entered only while the instance is still
     * null.
     */
    public static Octopus getInstance() {
        if (instance == null) {
            synchronized (Octopus.class) {
                if (null == instance) {
                    instance = new Octopus();
                }
            }
        }
        return instance;
    }


    public void cleanOutOfDateDbData() {
        DBHelper dbInstance = DBHelper.getInstance(SDKSetting.appContext);
        // Clears expired records first, so the 1000-row checks below count only what remains.
        dbInstance.clearOutOfDateData(true);
        // At 1000 or more not-uploaded rows the whole table is deleted asynchronously, so 999 rows
        // are kept while 1000 rows wipe every RequestInfo; RemoteCallInfo follows the same rule.
        if(dbInstance.getRequestInfoUnUpload().size() >= 1000){
            dbInstance.getAsyncSession().deleteAll(RequestInfo.class);
        }
        if(dbInstance.getRemoteCallInfoUnUpload().size() >= 1000){
            dbInstance.getAsyncSession().deleteAll(RemoteCallInfo.class);
        }
    }
}
