/*
 * Reports device and install facts: the subscriber-id prefix, whether the app is in the
 * background, and a first-run-or-upgrade label. The SIM code and the label are computed once and
 * then cached in static fields. The label depends on a first-run flag and a stored version name
 * kept in SDKSetting.PREFERENCE_FILENAME.
 */
package com.pingan.core.infomonitor.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.background.AppStateListener;

public class EquipmentSoftware {
    private static String SIM_CODE = "";
    public static String LABEL="";
    public static final String IS_FIRST_RUN_NAME = "IS_FIRST_RUN_NAME";
    public static final String FIRST_RUN_TIME_NAME = "FIRST_RUN_TIME_NAME";
    public static final String APP_VERSION_NAME = "APP_VERSION_NAME";


    public static String getSimOperator(Context context) {
        if (TextUtils.isEmpty(SIM_CODE)&&context!=null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String IMSI = telephonyManager.getSubscriberId();
                if (IMSI == null) {
                    return SIM_CODE;
                }
                // Keeps the first five characters of the subscriber id. A null id returns the
                // still-empty code, so a later call can try again. An exception, such as a missing
                // permission or an id shorter than five characters, is logged and leaves the code
                // empty.
                SIM_CODE = IMSI.substring(0, 5);
            }catch (Exception e){
                Debuger.logE(e.toString());
            }
        }
        return SIM_CODE;
    }

    public static boolean isBackground(Context context) {
        // The context argument is not used; the result comes from AppStateListener's foreground
        // state.
        return !AppStateListener.getInstance().onForeground();
    }

    public static String getIsFirstRun(){
        // LABEL is "1" on the first run and on a run after a version increase, otherwise "0". The
        // first run records only the flag and the time, not the version, so the next run finds no
        // stored version, reports "0" and stores the version.
        if(TextUtils.isEmpty(LABEL)){
            boolean isFirstRun = PreferenceUtil.getPreferences(SDKSetting.PREFERENCE_FILENAME, IS_FIRST_RUN_NAME, true);
            if(isFirstRun){
                PreferenceUtil.putPreferences(SDKSetting.PREFERENCE_FILENAME, IS_FIRST_RUN_NAME, false);
                PreferenceUtil.putPreferences(SDKSetting.PREFERENCE_FILENAME, FIRST_RUN_TIME_NAME, System.currentTimeMillis());
                LABEL = "1";
            }else {
                if(checkIsUpgrade()) {
                    LABEL = "1";
                }else {
                    LABEL = "0";
                }
            }
        }
        return LABEL;
    }

    private static boolean checkIsUpgrade() {
        String curAppversion = AppEditionInformation.getAppVersionName(SDKSetting.appContext);
        String localVersion = PreferenceUtil.getPreferences(SDKSetting.PREFERENCE_FILENAME, APP_VERSION_NAME, "");
        try {
            if (TextUtils.isEmpty(localVersion)) {
                return false;
            }
            //当前应用的version
            String[] curVersionArr = curAppversion.split("\\.", -1);
            //本地储存的
            String[] localVersionArr = localVersion.split("\\.", -1);
            // Segments are compared as numbers from the left. Current 2.10 against stored 2.9
            // returns true at 10 > 9. Current 1.2.1 against 1.2 ties on both shared segments and
            // returns true for having more. A segment that is not a number throws, is logged and
            // gives false.
            int len = Math.min(curVersionArr.length, localVersionArr.length);
            for (int i = 0; i < len; i++) {
                int curCode = Integer.parseInt(curVersionArr[i]);
                int localCode = Integer.parseInt(localVersionArr[i]);
                if(curCode>localCode){
                    return true;
                }else if(curCode<localCode){
                    return false;
                }
            }

            if(curVersionArr.length>localVersionArr.length){
                return true;
            }
            return false;
        }catch (Exception e){
            Debuger.logE(e.toString());

        }finally {
            // This runs on every return path, so the current version is stored even when
            // localVersion was empty or parsing failed.
            PreferenceUtil.putPreferences(SDKSetting.PREFERENCE_FILENAME, APP_VERSION_NAME, curAppversion);
        }

        return false;
    }
}
