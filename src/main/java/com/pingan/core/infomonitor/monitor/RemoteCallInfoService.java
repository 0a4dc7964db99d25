/*
 * Records a batch of remote calls made by one page. Each element of the JSON array becomes a
 * RemoteCallInfo that shares the given pageId and carries the network and first-run labels at the
 * time of the call; each is queued for insertOrReplace on greenDAO's asynchronous session. A null
 * array records nothing. Any exception outside the per-element read is logged and ends the batch.
 */
package com.pingan.core.infomonitor.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.RemoteCallInfo;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.EquipmentSoftware;
import com.pingan.core.infomonitor.base.util.NetworkProfile;

import org.greenrobot.greendao.async.AsyncSession;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RemoteCallInfoService
 */

public class RemoteCallInfoService {
    /**
     * 根据参数实例化RemoteCallInfo对象
     */
    private static RemoteCallInfo obtainEntity(Context ctx, String pageId, String requestUrl, String startTime, String endTime, String statusCode, String reqPackageSize, String resPackageSize) {

        RemoteCallInfo appRemoteCallInfo = new RemoteCallInfo();
        appRemoteCallInfo.setPageId(pageId);
        appRemoteCallInfo.setRequestUrl(requestUrl);
        appRemoteCallInfo.setStartTime(startTime);
        appRemoteCallInfo.setEndTime(endTime);
        appRemoteCallInfo.setStatusCode(statusCode);
        appRemoteCallInfo.setReqPackageSize(reqPackageSize);
        appRemoteCallInfo.setResPackageSize(resPackageSize);
        appRemoteCallInfo.setNetwork(NetworkProfile.getNetworkTypeToLong(ctx));
        appRemoteCallInfo.setLabel(EquipmentSoftware.getIsFirstRun());

        return appRemoteCallInfo;
    }

    /**
     * 将RemoteCallInfo对象存入数据库
     */
    public static void insertRemoteCallInfo(final Context ctx, String pageId, JSONArray list) {
        try {
            final AsyncSession daoSession = DBHelper.getInstance(ctx).getAsyncSession();
            if(list !=null){

                for (int i = 0; i < list.length(); i++) {
                    // An element that is not a JSON object is replaced by an empty one, so every
                    // field reads as an empty string and the element fails the check below.
                    JSONObject jsonObject = new JSONObject();

                    try {
                       if(list.get(i) instanceof JSONObject) {
                           jsonObject = (JSONObject) list.get(i);
                       }
                    } catch (Exception e) {
                        Debuger.logI(e.toString());
                    }

                    // optString gives "" for absent keys and turns numbers into text, so a
                    // statusCode of 200 is stored as "200".
                    String requestUrl = jsonObject.optString("requestUrl");
                    String startTime = jsonObject.optString("startTime");
                    String endTime = jsonObject.optString("endTime");
                    String statusCode = jsonObject.optString("statusCode");
                    String reqPackageSize = jsonObject.optString("reqPackageSize");
                    String resPackageSize = jsonObject.optString("resPackageSize");

                    // A missing URL, start time or end time ends the whole method, not just this
                    // element: with [valid, {"requestUrl":"u"}, valid] only the first element is
                    // queued.
                    if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                        return;
                    }

                    final RemoteCallInfo appRemoteCallInfo = obtainEntity(ctx, pageId, requestUrl, startTime, endTime, statusCode, reqPackageSize, resPackageSize);
                    // 将获得的AppRemoteCallInfo保存到数据库
                    daoSession.runInTx(new Runnable() {
                        @Override
                        public void run() {
                            daoSession.insertOrReplace(appRemoteCallInfo);
                        }
                    });

                    Debuger.logI("traceRemoteCallInfo");
                }
            }

        } catch (Exception e) {
            Debuger.logE(e.toString());
        }

    }
}
