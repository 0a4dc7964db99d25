/*
 * Tracks whether the app is in the foreground through one lazily created instance, and passes each
 * change on to the registered IAppStatusListener objects. ActivityLifecycleListener calls
 * notifyAppInBackground and notifyAppInForeground. Going to the background records a start time
 * and schedules run() every 5 s on a private single-thread executor. Returning to the foreground
 * cancels that task. Each tick measures how long the app has been in the background. It raises a
 * background notification when the foreground flag is still set after 5 to 30 s. After 3 minutes
 * it starts one performance-data upload and stops the task.
 */
package com.pingan.core.infomonitor.base.background;

import com.pingan.core.infomonitor.base.NameThreadFactory;
import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.UploadUtil;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 程序前后台监听
 */
public class AppStateListener implements Runnable{

	public static final String TAG = AppStateListener.class.getSimpleName();

	/**
	 * 判断 界面切换
	 */
	private static final int  ACTIVITY_SNOOZETIME_IN_MILLISECONDS = 5000;  //界面切换

	/**
	 * app回到前台 最大数据操作间隙
	 */
	private static final int MAX_SNOOZE_TIME = 30000;


	/**
	 * UI后台任务
	 */
	private Future            mMonitorFuture;

	/**
	 * 单例对象
	 */
	private static AppStateListener sInstance = null;

	/**
	 * 进入后台的开始时间
	 */
	private final AtomicLong snoozeStartTime = new AtomicLong(0L);


	private static final int INITIAL_DELAY = 5;
	private static final int           PERIOD                       = 5;
	private static final TimeUnit      TIME_UNIT                    = TimeUnit.SECONDS;
	/**
	 * start sets this to true and stop sets it to false, so a tick that is already running when
	 * stop is called skips its checks.
	 */
	private volatile     boolean interruptFlag = true;

	  
	/**
	 * 程序是否在前台
	 */
	private final AtomicBoolean foreground = new AtomicBoolean(true);
	/**
	 * run holds this lock for the whole tick and calls getSnoozetime, which takes it again; the
	 * lock is reentrant, so the same thread does not block itself.
	 */
	private final Lock foregroundLock = new ReentrantLock();
	private final Lock snoozeLock = new ReentrantLock();

	private final ScheduledExecutorService mScheduledExecutorService;


	/**
	 * 回调监听Application前后台
	 */
	private final ConcurrentLinkedQueue<IAppStatusListener> mAppStatusListeners;
	
	private AppStateListener(){
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new NameThreadFactory("InfoMonitor-AppStateMon"));
		mAppStatusListeners = new ConcurrentLinkedQueue<IAppStatusListener>();
	}
	
	
	public void addAppStatusListener(IAppStatusListener listener) {
		// The queue allows duplicates, so a listener that is added twice is called twice for each
		// change until it is removed twice.
		mAppStatusListeners.add(listener);
	}
	
	
	public void removeAppStatusListener(IAppStatusListener listener) {
		mAppStatusListeners.remove(listener);
	}
	
	
	
	/**
	 * 判断 当前 APP 是否在前台
	 */
	public boolean onForeground(){
		return foreground.get();
	}

	/**
	 * lazy 单例设计模式
	 */
	public static AppStateListener getInstance() {
		if (sInstance == null) {
			synchronized (AppStateListener.class) {
				if (sInstance == null) {
					sInstance = new AppStateListener();
				}
			}
		}
		return sInstance;
	}

	/**
	 * App 运行在后台
	 */
	public void notifyAppInBackground(){

		foreground.set(false);
		Debuger.logD(TAG,"---- notifyAppInBackground ----");
		Debuger.logD(TAG, "set snooze start time .... System.currentTimeMillis()");
		// Reset on every background notification, including the one run() raises itself. For
		// example, if that happens on the 10 s tick, the 3-minute upload moves from 180 s to 190 s
		// after the first background call.
		snoozeStartTime.set(System.currentTimeMillis());

		/** 启动UI后台监控任务 */
		start();

		for (IAppStatusListener listener : mAppStatusListeners) {
			listener.appToBackground();
		}

	}

	/**
	 * App 运行在前台
	 */
	public void notifyAppInForeground() {
		
		SDKSetting.isKill = "Init Infodata SDK";

		foreground.set(true);
		
		Debuger.logD(TAG,"---- notifyAppInForeground ----");

		/** UI后台线程退出 */
		stop();

		for (IAppStatusListener listener : mAppStatusListeners) {
			listener.appToForeground();
		}

	}

    private static final int MAX_INBG_TIME = 180000;
	/**
	 * 获取UI操作间隙
	 */
	private long getSnoozetime() {
		// Stays 0 until the first background notification has set a start time, so no threshold in
		// run() is reached before then.
		long snoozeTime = 0;
		try {
			foregroundLock.lock();
			try {
				snoozeLock.lock();
				long startTime = snoozeStartTime.get();
				if (startTime != 0)
				{
					snoozeTime =System.currentTimeMillis() - startTime;
				}
			}
			finally {
				snoozeLock.unlock();
			  }
		}

		finally {
			foregroundLock.unlock();
		  }
		return snoozeTime;
	}

	private synchronized void start() {
		// The flag is set before the early return, so a repeated background call re-arms the task
		// that already exists instead of scheduling a second one.
		interruptFlag = true;

		if (mMonitorFuture != null) {
			return;
		}

		/** 开启定时任务 每5s 唤醒一次 */
		mMonitorFuture = mScheduledExecutorService.scheduleAtFixedRate(this, INITIAL_DELAY, PERIOD, TIME_UNIT);
	}


	public synchronized void stop() {
		interruptFlag = false;

		if (mMonitorFuture == null) {
			return;
		}

		Debuger.logD(TAG, "--AppStateMonitor--stop");
		// stop is also called from run's finally block on the executor thread, so cancel(true) may
		// interrupt the tick that calls it.
		mMonitorFuture.cancel(true);
		// Clearing the handle lets the next start() schedule a new task.
		mMonitorFuture = null;
	}




	@Override
	public void run() {
		foregroundLock.lock();
		try {


			if (interruptFlag) {

				long loseTime = getSnoozetime();

				Debuger.logD(TAG, "foreground.get() = " + foreground.get() + " , getSnoozetime() = " + loseTime);


				/**
				 * 使用循环来 判断是否在后台
				 */
				if (loseTime < MAX_SNOOZE_TIME && foreground.get() && loseTime >= ACTIVITY_SNOOZETIME_IN_MILLISECONDS) {
					Debuger.logD("appstate run()");
					foreground.set(false);
					notifyAppInBackground();
				}

				/**
				 * 离开了3分钟 且尚未上传，那么上传性能数据
				 */
				if (loseTime >= MAX_INBG_TIME && !Constants.isPerdataUpload.get()) {
					Constants.isPerdataUpload.compareAndSet(false, true);
					UploadUtil.getInstance().startUploadPerData();
				}
			}
		} finally {
			// This runs even while interruptFlag is false. With ticks every 5 s, the first tick at
			// or past 180 s both uploads and cancels the task.
			long  snoozeTime = getSnoozetime();
			if (snoozeTime >= MAX_INBG_TIME) {
				stop();
			}
			foregroundLock.unlock();
		 }
	}
}
