/*
 * Rebuilds the SDK's state in a process started for a background job or a sync, then starts an
 * upload of stored data. It reads back what InfoDataUtils.init and initLocation wrote to
 * preferences: app key, channel, release flag, domain, city and coordinates. KeepServer and
 * SyncAdapter both call doWork.
 */
package com.pingan.core.infomonitor.base.delayprocessing;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.DeviceIdUtils;
import com.pingan.core.infomonitor.base.util.InfoDataUtils;
import com.pingan.core.infomonitor.base.util.PreferenceUtil;
import com.pingan.core.infomonitor.base.util.ThreeDESUtils;
import com.pingan.core.infomonitor.base.util.UploadUtil;

public class DelayProcessNeedToDoWork {

    public static void doWork(Context context) throws Exception {
        // Work runs only while SDKSetting.isKill is null or empty; any other value skips all of
        // it.
        if(TextUtils.isEmpty(SDKSetting.isKill)){
            SDKSetting.appContext=context.getApplicationContext();
            Constants.DEVICE_ID = DeviceIdUtils.getDeviceId(SDKSetting.appContext);
            try {
                // The preference stored under the device id is decrypted with the device id as the
                // key. If decryption throws, the device id itself is used instead, so only an
                // empty result stops the restore below.
                SDKSetting.ownerDeviceID = ThreeDESUtils.decryptMode(PreferenceUtil.getPreferences(Constants.DEVICE_ID, ""), Constants.DEVICE_ID);
            }catch (Exception e){
                SDKSetting.ownerDeviceID = Constants.DEVICE_ID;
            }
            if(!TextUtils.isEmpty(SDKSetting.ownerDeviceID)) {
                String appKey = PreferenceUtil.getPreferences(SDKSetting.APP_KEY, "");
                String channelId = PreferenceUtil.getPreferences(SDKSetting.APP_CHANNEL_ID, "");
                boolean isRelease = PreferenceUtil.getPreferences(SDKSetting.IS_RELEASE_KEY, false);
                String domain = PreferenceUtil.getPreferences(SDKSetting.APP_DOMAIN, "");
                InfoDataUtils.initWhenAppKill(SDKSetting.appContext, appKey, channelId, isRelease,false,domain);
                // The preference reads and the upload run on a new thread, so the job or sync
                // callback returns without waiting for them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SDKSetting.city = PreferenceUtil.getPreferences(SDKSetting.CITY, "");
                        SDKSetting.lat = PreferenceUtil.getPreferences(SDKSetting.LAT, "");
                        SDKSetting.lng = PreferenceUtil.getPreferences(SDKSetting.LNG, "");
                        UploadUtil.getInstance().startUploadPerData();
                        Debuger.logE("KeepServer ==== startUploadData====>");
                    }
                }).start();
            }


        }
    }

}
