/*
 * Sends stored performance data to the server one package at a time. startUploadPerData builds the
 * URL from SDKSetting, asks GetDataUnUpload for the pending packages, and posts each package as
 * one form field whose value is the text built by DataPackage.getPerData. A package is marked as
 * uploaded in the database only when the response is successful, so failed packages stay pending.
 * The isUpload flag in Constants keeps a second call from starting while an upload is running.
 */
package com.pingan.core.infomonitor.base.util;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.upload.DataPackage;
import com.pingan.core.infomonitor.upload.GetDataUnUpload;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 性能数据上传：按包读取未上传的数据，逐包提交，提交成功的标记为已上传
 */
public class UploadUtil {

    private static UploadUtil sInstance;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static UploadUtil getInstance() {
        if (sInstance == null) {
            synchronized (UploadUtil.class) {
                if (sInstance == null) {
                    sInstance = new UploadUtil();
                }
            }
        }
        return sInstance;
    }

    public void startUploadPerData() {
        try {
            // 同一时间只允许一个上传任务
            if (!SDKSetting.isUploadPerdata || !Constants.isUpload.compareAndSet(false, true)) {
                return;
            }
            try {
                String url = SDKSetting.protocol + (SDKSetting.isRelease ? SDKSetting.releaseHost : SDKSetting.testHost)
                        + (SDKSetting.port == -1 ? "" : ":" + SDKSetting.port) + SDKSetting.PERFORMANCE_UPLOAD_PATH;
                for (Map perData : GetDataUnUpload.getPerData()) {
                    // Packages are sent one after another on the calling thread, because execute
                    // blocks until the response arrives; this method must run off the main thread.
                    upload(url, perData);
                }
            } finally {
                // Cleared in finally so that an exception during the loop does not leave uploads
                // blocked for good.
                Constants.isUpload.set(false);
            }
        } finally {
            // The outer finally resets isPerdataUpload on every exit, including the early return
            // above.
            Constants.isPerdataUpload.set(false);
        }
    }

    private void upload(String url, Map perData) {
        try {
            FormBody body = new FormBody.Builder().add(DataPackage.PerData, DataPackage.getPerData(perData)).build();
            Request request = new Request.Builder().url(url).post(body).build();
            Response response = okHttpClient.newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    DBHelper.getInstance(SDKSetting.appContext).setDataUpload(perData);
                }
                Debuger.logE("性能数据上传结果:" + response.code());
            } finally {
                // Closing the response releases its connection so the client can reuse it.
                response.close();
            }
        } catch (Exception e) {
            // 上传失败的数据保留，等待下次上传
            Debuger.logE(e.toString());
        }
    }
}
