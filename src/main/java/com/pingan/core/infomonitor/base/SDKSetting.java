/*
 * Holds the SDK's global settings as public static fields that any class reads and writes
 * directly, with no locking: feature switches, preference and database names, host and upload
 * settings, and runtime values such as appKey and location. ActivityLifecycleListener reads
 * isInitSuccess before it reports any foreground or background change, and AppStateListener writes
 * isKill on each foreground return.
 */
package com.pingan.core.infomonitor.base;

import android.content.Context;

/**
 * SDK全局设置相关的参数
 */
public class SDKSetting {
	
	public static Context appContext;
	
	public static boolean isDebug = true;
	
	public static boolean isLogEnable = true;
	
	public static String IS_LOGENABLE_KEY = "IS_LOGENABLE_KEY";

	public static boolean isCatchException = true;

	/**
	 * 页面性能监控
	 */
	public static boolean isHalt = true;

	/**
	 * 上报性能数据
	 */
	public static boolean isUploadPerdata = true;

	/**
	 * 打开页面渲染开关
	 */
	public static boolean isOpenPageRender = false;

	public static boolean isOpenRemocall = false;

	/**
	 * 是否开启追踪性能日志功能
	 */
	public static boolean isOpentraceOther = false;

	/**
	 * 是否开启追踪全局关键流程 (提交BODY)
	 */
	public static boolean isOpentraceBusinessBodyInfo = false;

	public static String ACCOUNT_TYPE = "com.pingan.core.infomonitor.type";
	public static String ACCOUNT_PROVIDER = "com.pingan.core.infomonitor.provider";


	/**
	 * 是否是正式地址 true: 是正式地址 false: 是测试地址
	 */
	public static boolean isRelease = false;
	
	public static String IS_RELEASE_KEY = "IS_RELEASE_KEY";
	
	/**
	 * 测试域名、正式域名、端口号、协议
	 */
	public static String testHost = "test-host.example";
	public static String releaseHost = "release-host.example";
    public static int port = -1;
    public static String protocol = "https://";
    
    public static String APP_DOMAIN = "APP_DOMAIN";
	
	public static String LAT = "lat";
	public static String LNG = "lng";
	public static String CITY = "city";
	/**
	 * lat, lng and city hold their values as strings and stay null until assigned; LAT, LNG and
	 * CITY above are only their lowercase names.
	 */
	public static String lat;
	public static String lng;
	public static String city;
	
	public static String isKill;
	public static String ownerDeviceID;
	

	/**
	 * 触发Activity切换的时间间隙 单位：ms
	 */
	public  static long haltTime = 1000;
	
	
	/**
	 * SDK是否初始化成功
	 */
	public static boolean isInitSuccess = false;

	/**
	 * 全局 domain
	 */
	public static String domain;
	
	/**
	 * SDK Version
	 */
	public static final String SDK_VERSION_CODE = "V2.0.0";

	/**
	 * 全局 appKey
	 */
	public static String appKey;

	/**
	 * 全局 appChannelID
	 */
	public static String appChannelID;

	/**
	 * SharedPreferences file name
	 */
	public static final String PREFERENCE_FILENAME = "InfoMonitorShare";
	/**
	 * APP_KEY and APP_CHANNEL_ID hold key names, not the appKey and appChannelID values; unlike
	 * the neighbouring constants they are not final, so they can be reassigned.
	 */
	public static       String APP_KEY             = "APP_KEY";
	public static       String APP_CHANNEL_ID      = "APP_CHANNEL_ID";
	public static final String INFOMONITOR_DB      = "InfoMonitor.db";

	/**
	 * 性能数据提交地址
	 */
    public static final String PERFORMANCE_UPLOAD_PATH = "/brop/stp/kafka/http/appdata_web/rest/ac/appInfo";

    /**
     * Evaluated once when the class is initialised, while isRelease is still false, so the second
     * branch is taken; setting isRelease later does not change this field.
     */
    public static String PROTOCOL_RULES_ADDRESS = isRelease ? "http://192.168.43.22:8080"
            : "http://192.168.43.22:8080/protocolRules";

	/**
	 * Switches the network aspects on: HttpConnectionAspect and OkHttp3Aspect record requests only
	 * while it is true.
	 */
	public static boolean isOpenIntercep = false;

	/**
	 * 定时上传 Perdata 周期  单位:s
	 */
	public static long POST_INTERVAL_PerData = 30;

    /**
     * 全局是否 使用 ResID (App数据库映射 还是 自己的SDK 数据库)
     */
    public static boolean isResId = true;

	/**
	 * 批量插入数据库条数
	 */
	public static final int UPLOAD_PACKAGE_SIZE = 100;

}
