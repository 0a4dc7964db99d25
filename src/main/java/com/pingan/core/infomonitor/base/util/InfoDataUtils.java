/*
 * Sets the SDK's global configuration in SDKSetting and saves it so a later process can rebuild
 * it. init fills SDKSetting on the caller's thread, then saves the parameters and requests
 * protocol rules on a new thread. initWhenAppKill, called by DelayProcessNeedToDoWork, applies the
 * domain through setHost, fills the same settings and loads the rules last saved in preferences
 * instead of requesting them. initLocation follows the same split between immediate static fields
 * and background saving.
 */
package com.pingan.core.infomonitor.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.protocolRule.ProtocolRulesUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class InfoDataUtils {
    /**
     * A plain holder for the location values passed to initLocation.
     */
    public static class Location{

        private String latitude;

        private String longitude;

        private String city;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * Holds the rules text loaded from preferences in this process. Once it is non-empty, later
     * initWhenAppKill calls skip reloading it.
     */
    static String PROTOCOL_RULES_DATA ="";

    public static void init(final Context context,final String appKey, final String channelId, final boolean isRelease,boolean isDatabaseByIsEndToTrue, final String domain){
        initAppParm(context,appKey,channelId,isRelease,isDatabaseByIsEndToTrue,domain);
        // The device id hash, the preference writes and the rules request all run off the caller's
        // thread. An exception in any of them is logged and skips the steps after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Constants.DEVICE_ID = DeviceIdUtils.getDeviceId(context);
                    PreferenceUtil.putPreferences(SDKSetting.APP_KEY, appKey);
                    PreferenceUtil.putPreferences(SDKSetting.APP_CHANNEL_ID, channelId);
                    PreferenceUtil.putPreferences(SDKSetting.IS_RELEASE_KEY, isRelease);
                    PreferenceUtil.putPreferences(SDKSetting.APP_DOMAIN, domain);
                    ProtocolRulesUtils.requestRules();
                }catch (Exception e){
                    Debuger.logE(e.toString());
                }
            }
        }).start();
    }

    public static void initWhenAppKill(Context context,final String appKey, final String channelId, final boolean isRelease,boolean isDatabaseByIsEndToTrue, String domain){
        setHost(isRelease, domain);
        initAppParm(context,appKey,channelId,isRelease,isDatabaseByIsEndToTrue,domain);
        if(TextUtils.isEmpty(PROTOCOL_RULES_DATA)){
            PROTOCOL_RULES_DATA=PreferenceUtil.getPreferences(ProtocolRulesUtils.PROTOCOL_RULES,"");
            ProtocolRulesUtils.initRules(PROTOCOL_RULES_DATA);
        }
    }

    private static void initAppParm(Context context,String appKey, String channelId, boolean isRelease, boolean isDatabaseByIsEndToTrue, String domain) {

        SDKSetting.isRelease = isRelease;
        SDKSetting.appContext=context.getApplicationContext();
        SDKSetting.appKey = appKey;
        SDKSetting.appChannelID = channelId;
        // Logging and debug mode are on exactly when the build is not a release.
        SDKSetting.isLogEnable = !isRelease;
        SDKSetting.isDebug = !isRelease;
        SDKSetting.isInitSuccess = true;
        SDKSetting.domain=domain;
    }

    /**
     *
     * @param isRelease true 发布地址
     * @param domain 需要动态修改的域名 http/https://aa.example:8080
     *
     * host aa.example
     * port 8080
     * protocol http/https
     * SDKSetting.protocol http://
     *
     */
    public static void setHost(boolean isRelease,String domain) {
        if(TextUtils.isEmpty(domain)){
            return;
        }
        String host = "";
        String protocol = "";
        try {
            URL url = new URL(domain);
            protocol = url.getProtocol();
            host = url.getHost();
            // URL.getPort returns -1 when the domain has no explicit port. The port is stored
            // before the host check below, so it changes even when the host or protocol turns out
            // empty.
            SDKSetting.port = url.getPort();
        } catch (MalformedURLException e) {
            Debuger.logI(e.toString());
        }
        if(TextUtils.isEmpty(host)||TextUtils.isEmpty(protocol)){
            return;
        }
        SDKSetting.protocol = protocol+"://";
        if (isRelease) {
            SDKSetting.releaseHost = host;
        }else{
            SDKSetting.testHost = host;
        }
    }

    public static void initLocation(final Location location) {
        if(location==null){
            return;
        }
        // The static fields change at once on the calling thread. The preference writes, which
        // DelayProcessNeedToDoWork reads back later, happen on a new thread.
        SDKSetting.city = location.getCity();
        SDKSetting.lng = location.getLongitude();
        SDKSetting.lat = location.getLatitude();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PreferenceUtil.putPreferences(SDKSetting.CITY, SDKSetting.city);
                PreferenceUtil.putPreferences(SDKSetting.LNG, SDKSetting.lng);
                PreferenceUtil.putPreferences(SDKSetting.LAT, SDKSetting.lat);
            }
        }).start();
    }

}
