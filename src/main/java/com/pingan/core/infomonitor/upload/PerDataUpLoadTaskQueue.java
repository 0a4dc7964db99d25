/*
 * Schedules performance-data uploads as a singleton that follows the app between foreground and
 * background. While started, one single-thread executor runs dequeue at the POST_INTERVAL_PerData
 * rate. That path starts an upload through UploadUtil only in the foreground with a network
 * connection. A second executor samples the CPU into Constants.currentCpu every five seconds.
 * Going to the background cancels both periodic tasks and schedules one upload attempt three
 * seconds later, and returning to the foreground restarts them.
 */
package com.pingan.core.infomonitor.upload;

import com.pingan.core.infomonitor.base.NameThreadFactory;
import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.background.AppStateListener;
import com.pingan.core.infomonitor.base.background.IAppStatusListener;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.EquipmentHardware;
import com.pingan.core.infomonitor.base.util.NetworkProfile;
import com.pingan.core.infomonitor.base.util.UploadUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PerDataUpLoadTaskQueue implements IAppStatusListener {

    public static final String TAG = PerDataUpLoadTaskQueue.class.getSimpleName();

    //执行队列线程
    private final ScheduledExecutorService queueExecutor = Executors.newSingleThreadScheduledExecutor(
            new NameThreadFactory("InfoMonitor-Engine-DataPakage"));
    private final ConcurrentLinkedQueue<Object> mQueue = new ConcurrentLinkedQueue<Object>();
    private final Runnable dequeueTask = new Runnable() {
        public void run() {
            dequeue();
        }
    };
    private Future dequeueFuture;

    //间隔3秒启动上传任务
    private static final int SNOOZE_TIME = 3 * 1000;
    /**
     * Wall-clock milliseconds of the last upload start. Zero means none has started, and
     * getIntervalTime then reports no elapsed time.
     */
    private final AtomicLong lastTickTime = new AtomicLong(0);

    //单例
    private static PerDataUpLoadTaskQueue sInstance = null;
    public static PerDataUpLoadTaskQueue getInstance() {
        if (sInstance == null) {
            synchronized (PerDataUpLoadTaskQueue.class) {
                if (sInstance == null) {
                    sInstance = new PerDataUpLoadTaskQueue();
                }
            }
        }
        return sInstance;
    }

    private PerDataUpLoadTaskQueue() {
    }

    /**
     * Returns early only when both periodic tasks are already scheduled. stop sets both futures to
     * null, so a start after stop schedules them again, each with no initial delay.
     */
    public void start() {
        Debuger.logE("Start PerDataUpLoadTaskQueue ");
        if (dequeueFuture != null && getCpuDequeueFuture != null) {
            return;
        }
        dequeueFuture = queueExecutor.scheduleAtFixedRate(dequeueTask, 0, SDKSetting.POST_INTERVAL_PerData, TimeUnit.SECONDS);
        getCpuDequeueFuture = getCpuDequeueExecutor.scheduleAtFixedRate(getCpuDequeueTask, 0, 5, TimeUnit.SECONDS);
        Debuger.logE("Start PerDataUpLoadTaskQueue Success ");
    }

    public void queue(Object object) {
        mQueue.add(object);
    }

    public void stop() {
        //定时任务停止，保证不触发任务
        Debuger.logE("Stop PerDataUpLoadTaskQueue ");
        if (dequeueFuture != null) {
            dequeueFuture.cancel(true);
            dequeueFuture = null;
        }
        if (getCpuDequeueFuture != null) {
            getCpuDequeueFuture.cancel(true);
            getCpuDequeueFuture = null;
        }
        Debuger.logE("Stop PerDataUpLoadTaskQueue Success ");
    }

    private void dequeue() {

        long intervalTime = getIntervalTime();
        // The lastTickTime check lets the first run through, because getIntervalTime returns 0
        // before any tick. Example: a last start at 10 000 ms and a current time of 12 500 ms give
        // 2 500, which is within 3 000, so this run is skipped.
        if (lastTickTime.get() != 0 && intervalTime <= SNOOZE_TIME) {
            Debuger.logD(TAG, "equeue:tick is too soon , intervaltime :" + intervalTime + "   Skipping..");
            return;
        }

        Debuger.logE("dequeue TaskQueue " + " " + Constants.isPerdataUpload.get());
        if (AppStateListener.getInstance().onForeground() && NetworkProfile.isConnected(SDKSetting.appContext)){
            Constants.isPerdataUpload.compareAndSet(false, true);
            lastTickTime.set(System.currentTimeMillis());
            UploadUtil.getInstance().startUploadPerData();
        }
    }

    /**
     * Background path. It runs only while isPerdataUpload is false and sets that flag before the
     * interval check. Unlike dequeue, it does not require the app to be in the foreground.
     */
    private void bgdequeue() {
        if (!Constants.isPerdataUpload.get()) {
            Constants.isPerdataUpload.compareAndSet(false, true);
            long intervalTime = getIntervalTime();
            if (lastTickTime.get() != 0 && intervalTime <= SNOOZE_TIME) {
                Debuger.logD(TAG, "bgdequeue:tick is too soon , intervaltime :" + intervalTime + "   Skipping..");
                return;
            }

            if (NetworkProfile.isConnected(SDKSetting.appContext)) {
                lastTickTime.set(System.currentTimeMillis());
                UploadUtil.getInstance().startUploadPerData();
            } else {
                Debuger.logD(TAG, "未检测到网络，不开启上传任务");
            }
        } else {
            Debuger.logD(TAG, "前台任务正在上传，切换后台任务不开启上传");
        }

    }

    /**
     * 当前时间 - 上次执行间隔
     */
    private long getIntervalTime() {
        long lastTick = lastTickTime.get();
        return (lastTick == 0) ? 0 : (System.currentTimeMillis() - lastTick);
    }

    @Override
    public void appToBackground() {
        Debuger.logD(TAG, "--- appToBackground ---");
        // stop cancels only the two stored periodic futures and does not shut down queueExecutor,
        // so this one-shot task still runs after the stop below.
        queueExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                bgdequeue();
            }
        }, 3, TimeUnit.SECONDS);
        stop();
    }

    @Override
    public void appToForeground() {
        Debuger.logD(TAG, "--- appToForeground ---");
        start();

    }

    /**
     * Instance field initializers run before the constructor, so this executor and its task exist
     * before any start call even though they are declared last.
     */
    private final ScheduledExecutorService getCpuDequeueExecutor = Executors.newSingleThreadScheduledExecutor(
            new NameThreadFactory("InfoMonitor-Engine-Getcpu"));
    private final Runnable getCpuDequeueTask = new Runnable() {
        public void run() {
            Constants.currentCpu = EquipmentHardware.getCPU();
        }
    };
    private Future getCpuDequeueFuture;
}
