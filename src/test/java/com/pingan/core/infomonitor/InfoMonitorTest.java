package com.pingan.core.infomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.background.AppStateListener;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.DaoSession;
import com.pingan.core.infomonitor.base.database.entity.PageRenderInfo;
import com.pingan.core.infomonitor.base.database.entity.RequestInfo;
import com.pingan.core.infomonitor.base.delayprocessing.DelayProcessNeedToDoWork;
import com.pingan.core.infomonitor.base.delayprocessing.KeepServer;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.PreferenceUtil;
import com.pingan.core.infomonitor.monitor.RequestInfoService;
import com.pingan.core.infomonitor.monitor.exception.CrashHandler;
import com.pingan.core.infomonitor.upload.PerDataUpLoadTaskQueue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoMonitorTest {
    private Application app;
    private JobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private void init() throws Exception {
        InfoMonitor.initSDK(app, "key1", "channel1", false, "http://127.0.0.1:9");
        TestSupport.awaitStartUp();
    }

    @Test
    public void initSdkStartsEveryPart() throws Exception {
        init();
        // the upload queue starts 1.5 s after the start, on the main thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(ReflectionHelpers.getField(PerDataUpLoadTaskQueue.getInstance(), "dequeueFuture"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(ReflectionHelpers.getField(PerDataUpLoadTaskQueue.getInstance(), "dequeueFuture"));
        assertEquals("127.0.0.1", SDKSetting.testHost);
        assertEquals(9, SDKSetting.port);

        assertTrue(SDKSetting.isInitSuccess);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The SDK installs a message printer on the main looper; MonitoringTest drives that
        // printer to detect slow messages.
        assertNotNull(ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging"));
        ConcurrentLinkedQueue<?> listeners = ReflectionHelpers.getField(AppStateListener.getInstance(), "mAppStatusListeners");
        // The upload queue must be registered as an app-state listener.
        assertTrue(listeners.contains(PerDataUpLoadTaskQueue.getInstance()));
        // Job 110 and the saved preferences are written asynchronously, so they are polled with
        // idleUntil instead of being asserted at once.
        TestSupport.idleUntil(() -> jobs.getPendingJob(110) != null, 10);
        assertEquals(KeepServer.class.getName(), jobs.getPendingJob(110).getService().getClassName());
        TestSupport.idleUntil(() -> "http://127.0.0.1:9".equals(PreferenceUtil.getPreferences(SDKSetting.APP_DOMAIN, "")), 10);
        assertEquals("key1", PreferenceUtil.getPreferences(SDKSetting.APP_KEY, ""));
        assertEquals("channel1", PreferenceUtil.getPreferences(SDKSetting.APP_CHANNEL_ID, ""));
    }

    @Test
    public void withoutAppKeyOrChannelOrOutsideTheMainProcessNothingStarts() throws Exception {
        // An empty key and a null channel must each stop the start.
        InfoMonitor.initSDK(app, "", "channel1", false, "http://127.0.0.1:9");
        InfoMonitor.initSDK(app, "key1", null, false, "http://127.0.0.1:9");
        // Makes the current pid appear under the name package + ":remote", so that the third call
        // sees itself outside the main process.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":remote",
                Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(remote));
        InfoMonitor.initSDK(app, "key1", "channel1", false, "http://127.0.0.1:9");
        // Gives any background start half a second to run, so that the asserts below cannot pass
        // only because it is late.
        Thread.sleep(500);
        assertFalse(SDKSetting.isInitSuccess);
        assertNull(jobs.getPendingJob(110));
        assertNull(SDKSetting.appKey);
    }

    @Test
    public void samplingSwitchFollowsTheDeviceBucket() {
        // The bucket is |hashCode % 100|, in 0 to 99; e.g. a hashCode of -1234 gives -34 and then
        // bucket 34, and rate "35" turns every switch on.
        int bucket = Math.abs(InfoMonitor.getDeviceId(app).hashCode() % 100);
        InfoMonitor.setIsOpenIntercep(String.valueOf(bucket + 1), app);
        assertTrue(SDKSetting.isOpenIntercep && SDKSetting.isOpenPageRender && SDKSetting.isOpenRemocall
                && SDKSetting.isOpentraceOther && SDKSetting.isOpentraceBusinessBodyInfo);
        // A rate equal to the bucket, or one that is empty, non-numeric, above 100 or negative,
        // must turn every switch off. Each pass first sets "100" so that the off state comes from
        // that rate alone.
        for (String rate : new String[]{String.valueOf(bucket), "", "abc", "101", "-5"}) {
            InfoMonitor.setIsOpenIntercep("100", app);
            InfoMonitor.setIsOpenIntercep(rate, app);
            assertFalse(rate, SDKSetting.isOpenIntercep || SDKSetting.isOpenPageRender || SDKSetting.isOpenRemocall
                    || SDKSetting.isOpentraceOther || SDKSetting.isOpentraceBusinessBodyInfo);
        }
    }

    @Test
    public void deviceIdIsStableAndCarriesTheOwnerId() throws Exception {
        String id = InfoMonitor.getDeviceId(app);
        // The device id is expected as 32 lowercase hex characters.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        // Clearing the cached id forces it to be rebuilt, which must give the same value; a null
        // context gives "".
        Constants.DEVICE_ID = "";
        assertEquals(id, InfoMonitor.getDeviceId(app));
        assertEquals("", InfoMonitor.getDeviceId(null));

        InfoMonitor.setOwnerDeviceID("owner-1", app);
        // The owner id is saved under the device id as key, and not as plain text.
        String stored = PreferenceUtil.getPreferences(id, "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("owner-1"));
        // Request ids start with the owner id and a dash.
        assertTrue(RequestInfoService.produceAndGetRequestId().startsWith("owner-1-"));

        // a process started later by the system reads it back
        SDKSetting.ownerDeviceID = null;
        Constants.DEVICE_ID = "";
        DelayProcessNeedToDoWork.doWork(app);
        assertEquals("owner-1", SDKSetting.ownerDeviceID);
    }

    /**
     * Scans the Robolectric log for an entry whose message equals msg exactly.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logSwitchSilencesTheSdkAndIsKept() throws Exception {
        InfoMonitor.setLogEnabled(false);
        assertFalse(SDKSetting.isLogEnable);
        // The switch is set off both before and after init; Debuger must then log nothing.
        init();
        InfoMonitor.setLogEnabled(false);
        Debuger.logE("quiet");
        Debuger.logI("tag", "quiet");
        assertFalse(logged("quiet"));
        // Each default passed to getPreferences is the opposite of the expected value, so a
        // missing key fails the assert.
        assertFalse(PreferenceUtil.getPreferences(SDKSetting.IS_LOGENABLE_KEY, true));

        InfoMonitor.setLogEnabled(true);
        Debuger.logE("loud");
        assertTrue(logged("loud"));
        assertTrue(PreferenceUtil.getPreferences(SDKSetting.IS_LOGENABLE_KEY, false));
    }

    @Test
    public void startCleansUploadedRowsAndALargeBacklog() throws Exception {
        DBHelper db = DBHelper.getInstance(app);
        List<RequestInfo> requests = new ArrayList<>();
        // 1000 un-uploaded request rows form the large backlog; one page row already marked
        // uploaded and one not uploaded follow.
        for (int i = 0; i < 1000; i++) {
            requests.add(new RequestInfo());
        }
        db.getAsyncSession().insertInTx(RequestInfo.class, requests);
        PageRenderInfo sent = new PageRenderInfo();
        sent.setIsUpload(true);
        db.getAsyncSession().insert(sent);
        db.getAsyncSession().insert(new PageRenderInfo());
        // The inserts are async, so they must finish before init, or the cleanup could run before
        // the rows exist.
        TestSupport.awaitDb();

        init();
        // The deletions are async too, so each poll waits for the database before it checks the
        // request backlog.
        TestSupport.idleUntil(() -> {
            TestSupport.awaitDb();
            return db.getRequestInfoUnUpload().isEmpty();
        }, 10);
        // Only the un-uploaded page row remains: the unsent count is 1 and the whole table count
        // is 1, so the uploaded row was deleted.
        assertEquals(1, db.getPageRenderInfoUnUpload().size());
        // Called reflectively to count every page row, uploaded or not.
        DaoSession session = ReflectionHelpers.callInstanceMethod(db, "getDaoSession");
        assertEquals(1, session.getPageRenderInfoDao().count());
    }
}
