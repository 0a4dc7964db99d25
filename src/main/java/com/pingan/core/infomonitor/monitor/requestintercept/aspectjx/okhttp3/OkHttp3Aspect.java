/*
 * AspectJ advice woven into OkHttp3 builds one NetMonitorEntity per HTTP call and hands it to
 * RequestInfoService.insertRequestInfo. Before a Request.Builder builds, it may stamp a RequestID
 * header on the builder. Synchronous calls are wrapped in one around advice that fills and records
 * the entity in place. Asynchronous calls go through the static map, keyed by the callback's hash
 * code: beforeEnqueue creates the entry, enqueue fills in request data, and the onFailure or
 * onResponse advice completes it, records it and removes the key. The connect timeout is taken
 * from OkHttpClient.connectTimeoutMillis() and copied into each record.
 */
package com.pingan.core.infomonitor.monitor.requestintercept.aspectjx.okhttp3;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.DataConstant;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.monitor.RequestInfoService;
import com.pingan.core.infomonitor.monitor.requestintercept.NetMonitorEntity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class OkHttp3Aspect {
    private static String TAG = OkHttp3Aspect.class.getSimpleName();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared by all three asynchronous phases; the key is String.valueOf(callback.hashCode()), so
     * the Callback seen at enqueue must report the same hash code when its onFailure or onResponse
     * runs, or the entry is not found.
     */
    private static ConcurrentHashMap<String, NetMonitorEntity> map = new ConcurrentHashMap<>();
    /**
     * Holds the last value returned by connectTimeoutMillis() while interception was on, and 0
     * before any such return; each record written afterwards takes this value as its timeout.
     */
    private int connectTimeout;

    /**
     * Runs after a builder is created from an existing Request, and does nothing.
     */
    @After("execution(okhttp3.Request$Builder.new(okhttp3.Request))")
    public void builderConstructor(JoinPoint joinPoint) throws Throwable {
    }

    /**
     * Runs before build() copies the builder, so a header added here is part of the Request that
     * build() returns.
     */
    @Before("execution(* okhttp3.Request$Builder.build())")
    public void build(JoinPoint joinPoint) throws Throwable {
        Request.Builder builder = (Request.Builder)joinPoint.getThis();
        if (SDKSetting.isOpenIntercep && SDKSetting.isResId) {
            String fieldValue = "";
            okhttp3.Headers.Builder headers = null;
            // Read the builder's private url and headers fields via reflection
            Field[] fields = builder.getClass().getDeclaredFields();

            try {
                for (Field field : fields) {
                    String varName = field.getName();
                    boolean accessFlag = field.isAccessible();
                    if (!accessFlag) {
                        field.setAccessible(true);
                    }

                    Object element = field.get(builder);
                    if ("url".equals(varName)) {
                        fieldValue = element.toString();
                    }

                    if ("headers".equals(varName)) {
                        headers = (okhttp3.Headers.Builder)element;
                    }

                    if (!accessFlag) {
                        field.setAccessible(false);
                    }

                    // Stops scanning once both the url and the headers fields have been seen; the
                    // field's accessibility has already been restored at this point.
                    if (headers != null && !TextUtils.isEmpty(fieldValue)) {
                        break;
                    }
                }

                // The id is added only when the URL passes parseSuffix and no RequestID header
                // exists yet, so building the same builder twice keeps the first id. If no headers
                // field was found, headers is null, the lookup throws, and the catch below only
                // logs it, so build() goes on without the header.
                if (!TextUtils.isEmpty(fieldValue) && RequestInfoService.parseSuffix(fieldValue) && TextUtils.isEmpty(headers.get(DataConstant.RequestID))) {
                    String id = RequestInfoService.produceAndGetRequestId();
                    Debuger.logI("999999", fieldValue + " ///////////////// " + id);
                    builder.header(DataConstant.RequestID, id);
                }
            } catch (Exception e) {
                Debuger.logE(e.toString());
            }

        }
    }

    /**
     * With interception off, the call only proceeds and any failure is rethrown unchanged; no
     * record is written.
     */
    @Around("execution(* okhttp3.RealCall.execute())")
    public Object execute(ProceedingJoinPoint joinPoint) throws Throwable {
        if (SDKSetting.isOpenIntercep) {
            Debuger.logI(TAG, "同步before insertRequestInfo");
            Object result = null;
            Call call = (Call)joinPoint.getThis();
            Request request = call.request();
            NetMonitorEntity loaderBean = new NetMonitorEntity();
            loaderBean.setUrl(request.url().toString());
            loaderBean.setMethod(request.method());
            // This is the local clock before sending. It is replaced by OkHttp's
            // sentRequestAtMillis once a response arrives, and it is kept as is if execute()
            // throws.
            loaderBean.setSendTimeTag(String.valueOf((new Date()).getTime()));
            if (request.body() != null) {
                try {
                    // OkHttp reports -1 for a body of unknown length, which is stored as "-1".
                    loaderBean.setRequestBodySize(String.valueOf(request.body().contentLength()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                result = joinPoint.proceed();
                Response response = (Response)result;
                int statusCode = response.code();
                long timeTagOfSentRequest = response.sentRequestAtMillis();
                long timeTagOfReceivedResponse = response.receivedResponseAtMillis();
                loaderBean.setResponseTimeTag(String.valueOf(timeTagOfReceivedResponse));
                loaderBean.setStatusCode(String.valueOf(statusCode));
                loaderBean.setSendTimeTag(String.valueOf(timeTagOfSentRequest));
                String responseHeaders = headersToJson(response.headers());
                loaderBean.setResponseHeaders(responseHeaders);
                loaderBean.setCode(String.valueOf(response.code()));
                // Taken through getRequestHeaders from the network, cache or prior response; a
                // null result leaves the entity's request headers unset.
                String requestHeaders = getRequestHeaders(response);
                if (!TextUtils.isEmpty(requestHeaders)) {
                    loaderBean.setRequestHeaders(requestHeaders);
                }

                try {
                    // A null body makes this line throw, and a body of unknown length gives "-1".
                    String bodyString = response.body().contentLength() + "";
                    Debuger.logI(TAG, "同步bodyString ---> " + bodyString);
                    loaderBean.setResponseBodySize(bodyString);
                } catch (Exception e) {
                    loaderBean.setFinishTimeTag((new Date()).getTime() + "");
                    RequestInfoService.insertRequestInfo(loaderBean);
                    Debuger.logI(TAG, e.toString());
                    return result;
                }

                loaderBean.setTimeout(String.valueOf(this.connectTimeout));
                loaderBean.setFinishTimeTag((new Date()).getTime() + "");
                RequestInfoService.insertRequestInfo(loaderBean);
            } catch (Throwable throwable) {
                // Code "0" marks a call that produced no response. The failure still reaches the
                // caller.
                loaderBean.setCode("0");
                loaderBean.setTimeout(String.valueOf(this.connectTimeout));
                loaderBean.setFinishTimeTag((new Date()).getTime() + "");
                RequestInfoService.insertRequestInfo(loaderBean);
                throwable.printStackTrace();
                throw throwable;
            }

            Debuger.logI(TAG, "after insertRequestInfo");
            return result;
        } else {
            Object result = null;

            try {
                result = joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                throw throwable;
            }

            return result;
        }
    }

    /**
     * 异步请求before
     */
    @Before("execution(* okhttp3.RealCall.enqueue(..))")
    public void beforeEnqueue(final JoinPoint joinPoint) {
        if (!SDKSetting.isOpenIntercep) return;
        Object[] objs = joinPoint.getArgs();
        if (objs != null && objs.length > 0) {
            Callback callback = (Callback) objs[0];
            Debuger.logI(TAG, "异步（Before）enqueue callback hashcode:" + callback.hashCode());
            // For example, a callback whose hashCode() is 12345 is stored under the key "12345".
            int key = callback.hashCode();
            final NetMonitorEntity loaderBean = new NetMonitorEntity();
            loaderBean.setSendTimeTag(String.valueOf(System.currentTimeMillis()));
            map.put(String.valueOf(key), loaderBean);
        }

    }

    /**
     * 异步请求before，获取请求信息
     * Runs after beforeEnqueue, declared above it, and before the call reaches the dispatcher, so a
     * response or failure that comes before enqueue() returns finds the entity filled.
     */
    @Before("execution(* okhttp3.RealCall.enqueue(..))")
    public void enqueue(JoinPoint joinPoint) {
        if (!SDKSetting.isOpenIntercep) return;
        Object[] objs = joinPoint.getArgs();
        if (objs != null && objs.length > 0) {
            Callback callback = (Callback) objs[0];
            int key = callback.hashCode();
            // Fills data only when beforeEnqueue stored an entry; with interception off, neither
            // advice does anything.
            if (map.containsKey(String.valueOf(key))) {
                NetMonitorEntity entity = map.get(String.valueOf(key));
                if (entity != null) {
                    Debuger.logI(TAG, "异步(After)enqueue callback hashcode:" + callback.hashCode());
                    Call call = (Call) joinPoint.getTarget();
                    Request request = call.request();
                    entity.setUrl(request.url().toString());
                    entity.setMethod(request.method());
                    String requestHeaders = "";
                    // Headers.toString() is empty when there are no headers, so a header-less
                    // request leaves requestHeaders unset rather than storing "{}".
                    if (request.headers() != null && request.headers().toString().length() > 0) {
                        requestHeaders = headersToJson(request.headers());
                        entity.setRequestHeaders(requestHeaders);
                    }

                    // An IOException from contentLength() only loses the request size; the other
                    // fields are already set.
                    try {
                        RequestBody body = request.body();
                        if (body != null) {
                            entity.setRequestBodySize(String.valueOf(body.contentLength()));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 异步请求失败时调用
     */
    @After("execution(* okhttp3.Callback.onFailure(..))")
    public void onFail(JoinPoint joinPoint) {
        if (!SDKSetting.isOpenIntercep) return;
        Debuger.logI(TAG, "after（请求失败） --->" + "afterHttpCallbackOnFail");
        Callback callback = (Callback) joinPoint.getThis();
        Object[] objects = joinPoint.getArgs();
        Exception error = (Exception) objects[1];
        int key = callback.hashCode();
        Debuger.logI(TAG, "after（请求失败）--->" + key);
        NetMonitorEntity entity = map.get(key + "");
        if (entity != null) {
            entity.setTimeout(String.valueOf(this.connectTimeout));
            entity.setFinishTimeTag((new Date()).getTime() + "");
            // Code "0" marks a call that produced no response; the exception message is stored,
            // even when it is null.
            entity.setCode("0");
            entity.setErrorMsg(error.getMessage());
            RequestInfoService.insertRequestInfo(entity);
            //删除key
            removeKey(callback);

        }
    }

    /**
     * 异步请求响应时调用
     */
    @Before("execution(* okhttp3.Callback.onResponse(..))")
    public void onResponse(JoinPoint joinPoint) throws IOException {
        if (!SDKSetting.isOpenIntercep) return;
        Debuger.logI(TAG, "异步(after)onResponse --->" + "afterHttpCallbackonResponse");
        Object[] objects = joinPoint.getArgs();
        Response response = (Response) objects[1];
        Callback callback = (Callback) joinPoint.getThis();
        int key = callback.hashCode();
        Debuger.logI(TAG, "onResponse callback hashcode:--->" + key);
        long requestTime = response.sentRequestAtMillis();
        long responseTime = response.receivedResponseAtMillis();
        NetMonitorEntity entity = map.get(String.valueOf(key));
        if (entity != null) {
            // Replaces the local enqueue time with the time OkHttp records for sending the
            // request.
            entity.setSendTimeTag(String.valueOf(requestTime));
            entity.setTimeout(String.valueOf(this.connectTimeout));
            entity.setResponseTimeTag(String.valueOf(responseTime));
            Request request = response.request();
            int statusCode = response.code();
            entity.setCode(String.valueOf(statusCode));
            entity.setUrl(request.url().toString());
            // Keeps the method from the enqueue phase when the response's request has an empty
            // one.
            if (!TextUtils.isEmpty(request.method()))
                entity.setMethod(request.method());
            entity.setStatusCode(statusCode + "");
            String responseHeaders = headersToJson(response.headers());
            Debuger.logI(TAG, "responseHeaders: " + responseHeaders);
            entity.setResponseHeaders(responseHeaders);
            if (response.body() != null) {
                try {
                    long size = response.body().contentLength();
                    String bodyString = String.valueOf(size);
                    entity.setResponseBodySize(bodyString);
                    Debuger.logI(TAG, "异步response" + size + "--");
                } catch (Exception e) {
                    // A failure to read the body length records the call with code "0" and no
                    // response size, then drops the key.
                    Debuger.logI("121212", e.toString());
                    entity.setCode("0");
                    entity.setFinishTimeTag((new Date()).getTime() + "");
                    RequestInfoService.insertRequestInfo(entity);
                    removeKey(callback);
                    return;
                }

            }

            entity.setFinishTimeTag((new Date()).getTime() + "");
            RequestInfoService.insertRequestInfo(entity);
        }
        // Runs even when no entry matched, so a stale key is not left behind for this callback.
        removeKey(callback);
    }

    /**
     * Captures the value on every return of connectTimeoutMillis(), from whichever client calls
     * it; with interception off, the stored value is left unchanged.
     */
    @AfterReturning(
            pointcut = "execution(* okhttp3.OkHttpClient.connectTimeoutMillis())",
            returning = "connectTimeout"
    )
    public void getConnectTimeout(int connectTimeout) {
        if (!SDKSetting.isOpenIntercep) return;
        this.connectTimeout = connectTimeout;
        Debuger.logI(TAG, connectTimeout + "");
    }

    /**
     * Uses the same string form of hashCode() as beforeEnqueue, so it removes the entry that this
     * callback created.
     */
    public static void removeKey(Callback callback) {
        int key = callback.hashCode();
        if (map.containsKey(key + "")) {
            map.remove(key + "");
        }

    }

    /**
     * A null Headers gives "" and an empty one gives "{}". OkHttp's names() returns each name
     * once, ignoring case, and get() returns the last value for a name, so repeated headers
     * collapse: two Set-Cookie lines keep only the second. Each name is also logged.
     */
    public static String headersToJson(Headers headers) {
        if (headers == null) return "";
        Set<String> keys = headers.names();
        HashMap<String, String> maps = new HashMap<>();

        for (String key : keys) {
            Debuger.logI(TAG, key);
            String value = headers.get(key);
            maps.put(key, value);
        }

        Gson gson = new Gson();
        return gson.toJson(maps);
    }

    /**
     * Prefers the network response's request, then the cache response's, then the prior
     * response's. The network request holds what was actually sent. headersToJson gives "{}" even
     * for empty headers, so any present request wins. null is returned only when all three are
     * absent.
     */
    private static String getRequestHeaders(Response response) {
        String requestHeaders = null;
        Response responseHN = response.networkResponse();
        Response responseHC = response.cacheResponse();
        Response responseHP = response.priorResponse();
        Request requestN = null;
        Request requestC = null;
        Request requestP = null;
        String requestHeadersN = null;
        String requestHeadersC = null;
        String requestHeadersP = null;
        if(responseHN!=null)
            requestN = responseHN.request();
        if(responseHC!=null)
            requestC = responseHC.request();
        if(responseHP!=null)
            requestP = responseHP.request();

        // Each present request is turned into JSON, even when a request found earlier has already
        // won; only the order of checks below decides which one is returned.
        if(requestN!=null)
            requestHeadersN = headersToJson(requestN.headers());
        if( requestC!=null)
            requestHeadersC = headersToJson(requestC.headers());
        if( requestP!=null)
            requestHeadersP = headersToJson(requestP.headers());
        if(!TextUtils.isEmpty(requestHeadersN))
            requestHeaders = requestHeadersN;
        else if(!TextUtils.isEmpty(requestHeadersC))
            requestHeaders = requestHeadersC;
        else if(!TextUtils.isEmpty(requestHeadersP))
            requestHeaders = requestHeadersP;
        return requestHeaders;
    }
}
