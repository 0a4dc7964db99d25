/*
 * Stores intercepted HTTP request data and gives the interceptor two helpers: a request id
 * generator and a static-resource check. insertRequestInfo turns a NetMonitorEntity into a
 * RequestInfo row with a time tag, network label and first-run label, then queues its insertion on
 * greenDAO's asynchronous session. The context comes from SDKSetting.appContext rather than from a
 * parameter.
 */
package com.pingan.core.infomonitor.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.RequestInfo;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.EquipmentSoftware;
import com.pingan.core.infomonitor.base.util.NetworkProfile;
import com.pingan.core.infomonitor.monitor.requestintercept.NetMonitorEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.async.AsyncSession;

/**
 * RequestInfo 表操作类 
 **/

public class RequestInfoService {

    private static RequestInfo obtainEntity(Context ctx, NetMonitorEntity entity) {
        RequestInfo requestInfo = new RequestInfo();
        // The time tag is epoch milliseconds as text, taken when the row is built and kept apart
        // from the entity's own send, response and finish tags.
        requestInfo.setTimeTag(String.valueOf(System.currentTimeMillis()));
        requestInfo.setCurrentNetwork(NetworkProfile.getNetworkTypeToLong(SDKSetting.appContext));
        requestInfo.setResponseBodySize(entity.getResponseBodySize());
        requestInfo.setResponseTimeTag(entity.getResponseTimeTag());
        requestInfo.setResponseHeaders(entity.getResponseHeaders());
        requestInfo.setSendTimeTag(entity.getSendTimeTag());
        requestInfo.setFinishTimeTag(entity.getFinishTimeTag());
        requestInfo.setCode(entity.getCode());
        requestInfo.setMethod(entity.getMethod());
        requestInfo.setRequestBodySize(entity.getRequestBodySize());
        requestInfo.setRequestHeaders(entity.getRequestHeaders());
        requestInfo.setStatusCode(entity.getStatusCode());
        requestInfo.setTimeout(entity.getTimeout());
        requestInfo.setUrl(entity.getUrl());
        requestInfo.setLabel(EquipmentSoftware.getIsFirstRun());

        return requestInfo;
    }

    public static void insertRequestInfo(NetMonitorEntity entity) {
        try {

            // Recording goes ahead when either flag is true; the entity is dropped only when
            // initialisation has not succeeded and interception is off.
            if (!SDKSetting.isInitSuccess && !SDKSetting.isOpenIntercep) {
                return;
            }

            String url = entity.getUrl();

            // 不记录监控数据自身的上报请求
            if (!TextUtils.isEmpty(url) && url.contains(SDKSetting.PERFORMANCE_UPLOAD_PATH)) {
                return;
            }

            final RequestInfo requestInfo = obtainEntity(SDKSetting.appContext, entity);
            final AsyncSession daoSession = DBHelper.getInstance(SDKSetting.appContext).getAsyncSession();
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    daoSession.insert(requestInfo);
                }
            });
        } catch (Exception e) {
            Debuger.logE(e.toString());
        }

    }

    /**
     * Builds ids of the form deviceId-timetag-count, using Constants.DEVICE_ID when no owner
     * device id is set. The shared counter is incremented before use, so each call takes the next
     * number.
     */
    public static String produceAndGetRequestId() {
        String deviceId = TextUtils.isEmpty(SDKSetting.ownerDeviceID) ? Constants.DEVICE_ID : SDKSetting.ownerDeviceID;

        String timeTag = Constants.timetag;

        return deviceId + "-" + timeTag + "-" + Constants.requestIdCount.incrementAndGet();
    }

    /**
     * Returns true when the URL has no static-resource suffix: "/api/list" gives "" and true,
     * while "/img/logo.png" gives ".png" and false. If matching throws, the result stays empty and
     * the URL counts as having no suffix.
     */
    public static boolean parseSuffix(String strUrl) {
        String result = "";
        try {
            result = getStaticSuffix(strUrl);
        } catch (Exception e) {
            Debuger.logE(e.toString());
        }

        return TextUtils.isEmpty(result);
    }

    private static String getStaticSuffix(String strUrl) {
        String substring = "";
        String suffixes = "png|jpeg|jpg|gif|ico|js|css|html|htm|shtml|shtm|zip|gzip|data|json|xml";
        Pattern pat = Pattern.compile("[\\.](" + suffixes + ")");
        Matcher mc = pat.matcher(strUrl);
        // The pattern is not anchored, so a suffix anywhere in the URL counts, and the loop keeps
        // the last match found.
        while (mc.find()) {
            substring = mc.group();
        }

        return substring;
    }

}
