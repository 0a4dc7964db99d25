/*
 * Entry point of the monitoring SDK: static methods that start it up, switch features on or off,
 * and record page, remote-call, business and custom trace data. Most methods read or write static
 * flags in SDKSetting, and initSDK consults several of them once, so the flags it reads (block
 * detection, exception catching) must be set before it runs. initSDK checks the process and keys,
 * registers lifecycle listeners, and, if the database opened, creates the Octopus singleton that
 * starts uploads. It then schedules a periodic KeepServer job or, below API 21, an account sync.
 * Each trace method writes only when SDKSetting.isInitSuccess and its own feature flag are both
 * true.
 */
package com.pingan.core.infomonitor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.background.ActivityLifecycleListener;
import com.pingan.core.infomonitor.base.background.AppStateListener;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.delayprocessing.KeepServer;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.DeviceIdUtils;
import com.pingan.core.infomonitor.base.util.GsonUtil;
import com.pingan.core.infomonitor.base.util.InfoDataUtils;
import com.pingan.core.infomonitor.base.util.PreferenceUtil;
import com.pingan.core.infomonitor.base.util.ThreeDESUtils;
import com.pingan.core.infomonitor.base.util.Utils;
import com.pingan.core.infomonitor.base.util.protocolRule.ProtocolRulesUtils;
import com.pingan.core.infomonitor.monitor.BusinessBodyInfoService;
import com.pingan.core.infomonitor.monitor.OtherInfoService;
import com.pingan.core.infomonitor.monitor.PageRenderInfoService;
import com.pingan.core.infomonitor.monitor.RemoteCallInfoService;
import com.pingan.core.infomonitor.monitor.exception.CrashHandler;
import com.pingan.core.infomonitor.monitor.stuck.BlockDetectByPrinter;
import com.pingan.core.infomonitor.upload.PerDataUpLoadTaskQueue;

import java.util.Date;

import org.json.JSONArray;

/**
 * InfoMonitor启动入口
 * 标准接口
 */
public class InfoMonitor {
    private static String TAG = InfoMonitor.class.getSimpleName();
    /**
     * Holds the Octopus singleton once initSDK has passed the database check; it stays null if
     * initialisation stopped earlier.
     */
    public static Octopus octopus;
    /**
     * Guards initSDK so the lifecycle callbacks are registered once per process, not again on
     * repeated initSDK calls.
     */
    private static boolean isListenerActivity = false;

    /**
     * 初始化信息同步管理器
     *
     * @param context          上下文
     * @param appKey           应用程序key
     * @param channelId        版本渠道ID
     * @param isRelease        是否是发布环境
     * @param domain 服务请求域名
     */
    public static void initSDK(final Context context, String appKey, String channelId, boolean isRelease, String domain) {
        if (context == null) return;
        SDKSetting.isKill = "Init InfoMonitor SDK";
        Debuger.logE("Init InfoMonitor SDK");
        // The package name equals the process name only in the app's main process, so secondary
        // processes of the same app skip all setup.
        if (!context.getPackageName().equals(Utils.getCurProcessName(context))) {
            Debuger.logE(TAG, "当前进程是非主进程，不进行初始化。");
            return;
        }
        // Both keys are required, so for example an empty channelId leaves the SDK entirely
        // uninitialised.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId)) {
            Debuger.logE(TAG, "appKey和channelId为空，不进行初始化。");
            return;
        }
        // Refreshed with the current epoch milliseconds on every initSDK call that gets past the
        // key checks.
        Constants.timetag = String.valueOf(new Date().getTime());
        if (!isListenerActivity)
            InfoMonitor.initActivityLifecycleListener((Application) context.getApplicationContext());
        // If the database failed to open, setup stops here: no Octopus, crash handler, block
        // detection or upload scheduling is started.
        if (!DBHelper.getInstance(context.getApplicationContext()).isDatabaseInitSuccess()) {
            return;
        }
        // Runs before Octopus.getInstance, whose startup thread reads SDKSetting.isRelease,
        // domain, appKey and appChannelID.
        InfoDataUtils.init(context, appKey, channelId, isRelease, true, domain);
        octopus = Octopus.getInstance();
        // Re-applies the stored exception flag, installing the crash handler when it is already
        // true.
        setExceptionReportEnable(SDKSetting.isCatchException);
        // Read only here, so setHalt must be called before initSDK for block detection to start.
        if (SDKSetting.isHalt) {
            BlockDetectByPrinter.start();
        }
        // 5.0及以上通过JobScheduler开启上传服务，以下通过账户同步
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Job setup runs off the calling thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        // Cancels any job with the same id first, so repeated initSDK calls
                        // replace the job instead of adding another.
                        jobScheduler.cancel(110);
                        JobInfo jobInfo = null;
                        // Above API 25 the job also requires the device to be charging; on API 21
                        // to 25 it does not.
                        if (android.os.Build.VERSION.SDK_INT > 25) {
                            jobInfo = new JobInfo.Builder(110, new ComponentName(context.getPackageName(), KeepServer.class.getName()))
                                    .setPeriodic(60 * 1000)// 每隔 60s 执行一次 job
                                    .setRequiresCharging(true)
                                    .setRequiresDeviceIdle(false)
                                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                    .build();
                        } else {
                            jobInfo = new JobInfo.Builder(110, new ComponentName(context.getPackageName(), KeepServer.class.getName()))
                                    .setPeriodic(60 * 1000)// 每隔 60s 执行一次 job
                                    .setRequiresCharging(false)
                                    .setRequiresDeviceIdle(false)
                                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                    .build();
                        }
                        //当设备重启后，不会重新执行该job
                        int i = jobScheduler.schedule(jobInfo);
                        // i is the schedule result, where JobScheduler returns 1 on success and 0
                        // on failure.
                        Debuger.logE("KeepServer == >开启5.0以上上传服务" + i);
                    } catch (Exception e) {
                        // Any failure, such as a missing system service, is only logged, and
                        // initialisation carries on without the job.
                        Debuger.logE(e.toString());
                    }
                }
            }).start();
        } else {
            Debuger.logE("开启5.0以下上传服务");
            // The sync account is named after the app and uses the SDK's account type.
            Account account = new Account(Utils.getAppName(context), SDKSetting.ACCOUNT_TYPE);
            AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            // addAccountExplicitly returns false when the account already exists, so sync is
            // configured only when the account is first created.
            if (am.addAccountExplicitly(account, null, null)) {
                ContentResolver.setIsSyncable(account, SDKSetting.ACCOUNT_PROVIDER, 1);
                ContentResolver.setSyncAutomatically(account, SDKSetting.ACCOUNT_PROVIDER, true);
                ContentResolver.addPeriodicSync(account, SDKSetting.ACCOUNT_PROVIDER, Bundle.EMPTY, 10L);// 此处单位为秒
            }
        }
    }

    /**
     * 开启或关闭应用级异常捕捉
     *
     * @param isOpen 是否开启异常捕捉
     */
    public static synchronized void setExceptionReportEnable(boolean isOpen) {
        // Turning this off only clears the flag; the shown code does not remove a crash handler
        // already installed.
        SDKSetting.isCatchException = isOpen;
        if (isOpen) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            // Depends on SDKSetting.appContext already being set, which setOwnerDeviceID does
            // directly.
            crashHandler.init(SDKSetting.appContext);
        }
    }

    /**
     * 配置数据追踪拦截开关，按设备ID哈希值和采样比例决定是否开启
     *
     * @param infodataReqMonitorSwitch 采样比例（0-100）
     * @param context                  上下文
     */
    public static void setIsOpenIntercep(String infodataReqMonitorSwitch, Context context) {
        // An empty or null rate disables all five trace features.
        if (TextUtils.isEmpty(infodataReqMonitorSwitch)) {
            Debuger.logI("设置请求追踪开关：0");
            SDKSetting.isOpenIntercep = false;
            SDKSetting.isOpenPageRender = false;
            SDKSetting.isOpenRemocall = false;
            SDKSetting.isOpentraceOther = false;
            SDKSetting.isOpentraceBusinessBodyInfo = false;
        } else {
            // Sampling is per device, so the same device ID always lands in the same bucket and
            // gets the same decision for a given rate.
            String deviceId = getDeviceId(context);
            int samplingRate = 100;
            try {
                // A value that is not an integer, or lies outside 0 to 100, becomes 0, which
                // disables tracing on every device.
                samplingRate = Integer.valueOf(infodataReqMonitorSwitch);
                if (samplingRate < 0 || samplingRate > 100)
                    samplingRate = 0;
            } catch (Exception e) {
                samplingRate = 0;
            }
            // hashCode % 100 lies in -99..99, and abs maps it to a bucket 0..99; for example a
            // hash of -1234 gives bucket 34.
            int deviceBucket = Math.abs(deviceId.hashCode() % 100);
            Debuger.logI("InfoData设备ID-HASH值:" + deviceBucket + "---samplingRate:" + samplingRate);
            // A device is enabled when its bucket is below the rate: with rate 30, buckets 0 to 29
            // (about 30% of devices) turn on, rate 100 enables all and rate 0 enables none.
            if (deviceBucket >= samplingRate) {
                Debuger.logI("设置请求追踪开关：0");
                SDKSetting.isOpenIntercep = false;
                SDKSetting.isOpenPageRender = false;
                SDKSetting.isOpenRemocall = false;
                SDKSetting.isOpentraceBusinessBodyInfo = false;
                SDKSetting.isOpentraceOther = false;
            } else {
                Debuger.logI("设置请求追踪开关：1");
                SDKSetting.isOpenIntercep = true;
                SDKSetting.isOpenPageRender = true;
                SDKSetting.isOpenRemocall = true;
                SDKSetting.isOpentraceBusinessBodyInfo = true;
                SDKSetting.isOpentraceOther = true;
            }
        }
    }

    /**
     * 开启或关闭App调试日志信息
     *
     * @param loggable 是否开启日志
     */
    public static synchronized void setLogEnabled(boolean loggable) {
        // Also persisted through PreferenceUtil, so the setting can outlast the current process.
        SDKSetting.isLogEnable = loggable;
        PreferenceUtil.putPreferences(SDKSetting.IS_LOGENABLE_KEY, loggable);
    }


    /**
     * 开启或关闭卡慢异常捕捉
     * @param flag true开启，false关闭
     *
     */
    public static void setHalt(boolean flag) {
        SDKSetting.isHalt = flag;
    }

    /**
     * 设置各类访问数据是否即时上传
     * @param flag true开启，false无效
     *
     */
    public static void setUploadPerdata(boolean flag) {
        SDKSetting.isUploadPerdata = flag;
    }

    /**
     * 页面性能追踪
     * 追踪后进行数据统计，界面可视化展示。
     *
     * @param pageId                含义：页面标识
     * @param startTime             含义：开始渲染时间
     * @param endTime               含义：结束渲染时间
     * @param firstMeaningfullPaint 含义：首次有效绘制时间
     * @param domContentLoaded      含义：DOM内容加载完成时间
     */
    public static synchronized void tracePageRendering(Context ctx, String pageId, String startTime, String endTime, String firstMeaningfullPaint, String domContentLoaded) {
        // Page ID, start and end times are required; the paint and DOM times may be empty.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
            return;
        if (SDKSetting.isInitSuccess && SDKSetting.isOpenPageRender) {
            PageRenderInfoService.insertPageRenderInfo(ctx, pageId, startTime, endTime, firstMeaningfullPaint, domContentLoaded);
        }
    }

    /**
     * 依赖外接系统调用情况追踪
     * 追踪后进行数据统计，界面可视化展示。
     */
    public static synchronized void traceRemoteCall(Context ctx, String pageId, JSONArray list) {
        // The page ID and list are passed through without checks.
        if (SDKSetting.isInitSuccess && SDKSetting.isOpenRemocall)
            RemoteCallInfoService.insertRemoteCallInfo(ctx, pageId, list);

    }

    /**
     * 其他自定义数据追踪
     * 追踪后进行数据统计，界面可视化展示。
     */
    public static synchronized void traceOther(Context ctx, String type, String info) {
        if (SDKSetting.isInitSuccess && SDKSetting.isOpentraceOther) {
            // The type must be non-empty, at most five characters and accepted by
            // ProtocolRulesUtils; any failed check logs and drops the record.
            if (TextUtils.isEmpty(type)) {
                Debuger.logE("traceOther type can not be empty");
                return;
            }
            if(type.length() > 5){
                Debuger.logE("traceOther type length is too long");
                return;
            }
            if (!ProtocolRulesUtils.isTypeValid(type)) {
                Debuger.logE("invalid type");
                return;
            }
            OtherInfoService.insertOtherInfo(ctx, type, info);
        }
    }

    public static synchronized void traceOther(Context ctx, String type, Object object) {
        // Serialises the object to JSON with Gson even when tracing is off; the nested
        // synchronized call is allowed because Java monitors are reentrant.
        traceOther(ctx, type, GsonUtil.getGson().toJson(object));

    }

    /**
     * 设置业务埋点监控开关
     * @param flag true开启，false关闭
     */
    public static void setIsOpentraceBusinessBodyInfo(boolean flag) {
        // setIsOpenIntercep overwrites this flag along with the others, so whichever is called
        // last wins.
        SDKSetting.isOpentraceBusinessBodyInfo = flag;
    }

    /**
     * 业务埋点追踪
     * 追踪后进行数据统计，界面可视化展示。
     */
    public static synchronized void traceBusinessBodyInfo(Context ctx, String businessName, String businessId, String operationName, String startTime, String endTime, String resCode, String tag, String source, String level) {
        if (SDKSetting.isInitSuccess && SDKSetting.isOpentraceBusinessBodyInfo) {
            // Business name, business ID, start and end times are required; the remaining fields
            // may be empty.
            if (TextUtils.isEmpty(businessName) || TextUtils.isEmpty(businessId) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
                return;
            BusinessBodyInfoService.insertBusinessBodyInfo(ctx, businessName, businessId, operationName, startTime, endTime, resCode, tag, source, level);
        }
    }

    /**
     * 设置请求数据上传时间间隔：最小5s
     * 追踪后上传到服务器，进行数据汇总为界面可视化展示。
     *
     * @param updataTime 上传定时时间：单位/秒，如：setPerDataUpload(5)
     */
    public static synchronized void setPerDataUpload(int updataTime) {
        // Clamps the interval to at least 5 seconds, so 3 becomes 5 while 10 stays 10.
        if (updataTime < 5) {
            SDKSetting.POST_INTERVAL_PerData = 5;
        } else {
            SDKSetting.POST_INTERVAL_PerData = updataTime;
        }
        Debuger.logE(TAG, "设置数据上传间隔：" + SDKSetting.POST_INTERVAL_PerData + "秒");
    }


    /**
     * 获取SDK 设备ID
     */
    public static String getDeviceId(Context context) {
        return DeviceIdUtils.getDeviceId(context);

    }


    /**
     * 设置自有设备ID，加密后保存到本地配置
     */
    public static void setOwnerDeviceID(String ownerDeviceID, Context context) {
        // A null ID is ignored completely, leaving the previous owner ID in place.
        if (ownerDeviceID != null) {
            if (context != null) {
                try {
                    SDKSetting.appContext = context.getApplicationContext();
                    // Stored under the SDK device ID as key, with the value 3DES-encrypted using
                    // Constants.DEVICE_ID; failures are logged and skipped.
                    PreferenceUtil.putPreferences(DeviceIdUtils.getDeviceId(context), ThreeDESUtils.encryptMode(ownerDeviceID, Constants.DEVICE_ID));
                } catch (Exception e) {
                    Debuger.logE(e.toString());
                }
            }
            // Set in memory even when context is null or the preference write failed.
            SDKSetting.ownerDeviceID = ownerDeviceID;
        }
    }

    /**
     * 设置卡慢监控里面的卡慢时间
     */
    public static void setHaltTime(long haltTime) {
        SDKSetting.haltTime = haltTime;
    }


    /**
     * 设置位置信息
     *
     * @param location 位置信息
     */
    public static void setLocation(InfoDataUtils.Location location) {
        InfoDataUtils.initLocation(location);
    }

    public static void initActivityLifecycleListener(Application application) {
        // Set before registering, so initSDK will not register again after a direct call; calling
        // this method itself twice registers twice.
        isListenerActivity = true;
        //注册监听函数
        ActivityLifecycleListener activityLifecycleListener = new ActivityLifecycleListener();
        // One listener object receives both activity lifecycle and component callbacks.
        application.registerActivityLifecycleCallbacks(activityLifecycleListener);
        application.registerComponentCallbacks(activityLifecycleListener);
        // The upload queue is subscribed to app state changes so it can react to foreground and
        // background switches.
        AppStateListener.getInstance().addAppStatusListener(PerDataUpLoadTaskQueue.getInstance());
    }
}
