/*
 * AspectJ advice woven around the app's calls to URL and HttpURLConnection builds one
 * NetMonitorEntity per connection, kept in a static map keyed by the connection's hashCode as a
 * string. openConnection creates the entry (URL, send time, request headers as JSON, and possibly
 * a request-id header). getOutputStream links the returned stream to that key so that onWrite can
 * record the request body size. getResponseCode and getResponseMessage add the response time,
 * status, headers and finish time. Reading the body through getInputStream or getErrorStream
 * buffers it, fills sizes and headers, stores the entity via RequestInfoService and drops the
 * entry. Every advice returns the real result unchanged while SDKSetting.isOpenIntercep is false.
 */
package com.pingan.core.infomonitor.monitor.requestintercept.aspectjx.httpBase;

import android.util.Log;

import com.google.gson.Gson;
import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.DataConstant;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.monitor.RequestInfoService;
import com.pingan.core.infomonitor.monitor.requestintercept.NetMonitorEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * 重写java.net.HttpURLConnection 父类 URLConnection 部分方法
 */
@Aspect
public class HttpConnectionAspect {
    private static String TAG = HttpConnectionAspect.class.getSimpleName();
    
    /**
     * Connection key to entity. Entries are removed only when a body is read or a recording step
     * in responseCode fails.
     */
    private static ConcurrentHashMap<String, NetMonitorEntity> map = new ConcurrentHashMap<String, NetMonitorEntity>();
    /**
     * Output-stream hashCode to connection key. A link is removed after the first write(byte[]) on
     * that stream.
     */
    private static ConcurrentHashMap<Integer, String> streamMap = new ConcurrentHashMap<Integer, String>();

    /**
     * 切入点：
     * 1.创建openConnection ，具备以下信息
     * 1）requestID
     *
     * @return
     * @throws Throwable
     */
    @Around("call(* java.net.URL.openConnection())")
    public Object builderConnection(ProceedingJoinPoint joinPoint) throws Throwable {
        // The real openConnection runs first, so the app gets its connection even when
        // interception is off.
        URLConnection urlConnection = (URLConnection) joinPoint.proceed();
        if (!SDKSetting.isOpenIntercep) {
            return urlConnection;
            
        }
        Log.i(TAG, "builderConnection");

        //1.获取初使请求的一些默认数据,关联connection与开始参数
        URL urlObj = (URL) joinPoint.getTarget();
        Log.d(TAG, "urlObj hashCode builderConnection --> " + urlObj.hashCode());
        String protocol = urlObj.getProtocol() + "://";
        String host = urlObj.getHost();
        String path = urlObj.getPath();
        String query = urlObj.getQuery();
        // Only protocol, host, path and query are joined. Port, user info and fragment are left
        // out, so two URLs that differ only by port give the same text.
        String requestUrl = protocol + host + path + (query == null ? "" : ("?" + query));

        Log.i(TAG,"builderConnection: requestURL is "+requestUrl);

        try {
            //查询后缀是否匹配，可处理
            if(!requestUrl.contains(SDKSetting.PERFORMANCE_UPLOAD_PATH)){
                //可以处理，注入
                if (RequestInfoService.parseSuffix(requestUrl)) {
                    // The header is added before the headers are read at the next step, so it
                    // appears in the stored request-header JSON.
                    urlConnection.addRequestProperty(DataConstant.RequestID, RequestInfoService.produceAndGetRequestId());
                }   
            }
            

            //2.取出相关连接，其hashcode为map的key,建立线程标记
            String key = String.valueOf(urlConnection.hashCode());

            //获取初始信息，线程安全
            NetMonitorEntity entity = map.get(key);
            if (entity == null) {
                entity = new NetMonitorEntity();
            }
            entity.setUrl(requestUrl);
            entity.setSendTimeTag(String.valueOf(new Date().getTime()));

            //取出请求头信息,并保存
            Map<String, List<String>> headers = urlConnection.getRequestProperties();
            Gson gson=new Gson();
            entity.setRequestHeaders(gson.toJson(headers));

            map.put(key, entity);
        } catch (Exception e) {
            // A failure here stores a separate failed record with code "0" and rethrows, so the
            // app sees the exception and gets no connection.
            NetMonitorEntity entity = new NetMonitorEntity();
            entity.setUrl(requestUrl);
            entity.setSendTimeTag(new Date().getTime() + "");
            entity.setErrorMsg(e.getMessage());
            entity.setCode("0");
            //插入表，失败的请求信息
            RequestInfoService.insertRequestInfo(entity);
            throw e;
        }
        return urlConnection;
    }


    @Before("call( * java.net.HttpURLConnection.setRequestMethod(..))")
    public void requestMethodException(JoinPoint joinPoint) throws Throwable {
        if (!SDKSetting.isOpenIntercep) {
            return;
        }
        Log.i(TAG, "requestMethodException");
        final Object args[] = joinPoint.getArgs();
        String method = (String) args[0];
        Log.d(TAG, "请求方法为: " + method);
        String[] methods = {"OPTIONS", "GET", "HEAD", "POST", "PUT", "DELETE", "TRACE"};
        // index only flags a match (0) or no match (-1). The comparison ignores case, so "get"
        // passes and is stored as "get".
        int index = -1;
        for (String m : methods) {
            if (m.equalsIgnoreCase(method)) {
                index = 0;
                break;
            }
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) joinPoint.getTarget();
        String key = httpURLConnection.hashCode() + "";
        Debuger.logD(TAG, "httpURLConnection hashCode requestMethodException --> " + key);
        NetMonitorEntity entity = map.get(key);
        if (entity == null) {
            entity = new NetMonitorEntity();
        }
        entity.setMethod(method);
        if (index == -1) {
            entity.setCode("0");
            entity.setErrorMsg("Unknown method '" + method + "'");
            Log.i(TAG, "Unknown method '" + method + "'");
        }
    }


    @Around("call(* java.net.URLConnection.getOutputStream())")
    public Object responseOutputStream(ProceedingJoinPoint joinPoint) throws Throwable {
        // The real call runs first, so the advice works on the stream it returned.
        OutputStream is = (OutputStream) joinPoint.proceed();
        // Only HTTP connections are tracked; other URL connections get their stream as it is.
        if (!SDKSetting.isOpenIntercep || !(joinPoint.getTarget() instanceof HttpURLConnection)) {
            return is;
        }
        Debuger.logI(TAG, "getOutputStream");
        Log.i(TAG, "getOutputStream（）前 --> " + getTime(new Date().getTime()));
        HttpURLConnection httpURLConnection = (HttpURLConnection) joinPoint.getTarget();
        String key = httpURLConnection.hashCode() + "";
        // Only connections that were opened through builderConnection have an entry. For those,
        // the send time is reset to the moment the body stream is requested.
        boolean b = map.containsKey(key);
        if (b) {
            NetMonitorEntity entity = map.get(key);
            entity.setSendTimeTag(String.valueOf(System.currentTimeMillis()));
        }
        Log.i(TAG, "getOutputStream()前 --> " + key);
        int hashCode = is.hashCode();
        if (b) {
            Log.i(TAG, "getOutputStream（）后 --> " + getTime(new Date().getTime()));
            // The stream is linked only for tracked connections, so onWrite ignores writes on any
            // other stream.
            streamMap.put(hashCode, key);
            Log.i(TAG, "key=" + key + "is=" + hashCode);
        }
        return is;
    }

    @Around("call(* java.net.HttpURLConnection.getResponseCode())")
    public Object responseCode(ProceedingJoinPoint joinPoint) throws Throwable {
        // If the real getResponseCode throws, the exception propagates before anything is
        // recorded.
        Integer code = (Integer) joinPoint.proceed();
        if (!SDKSetting.isOpenIntercep) {
            return code;
        }
        Debuger.logI(TAG, "responseCode");
        HttpURLConnection httpURLConnection = (HttpURLConnection) joinPoint.getTarget();
        String key = httpURLConnection.hashCode() + "";
        NetMonitorEntity entity = map.get(key);
        if (entity == null) {
            entity = new NetMonitorEntity();
        }
        Log.i(TAG, "httpURLConnection hashCode responseCode --> " + key);
        Log.i(TAG, "getResponseCode（）前 --> " + getTime(new Date().getTime()));
        entity.preRead = true;
        // The real call has already returned, so this catch covers only failures in the recording
        // steps. It stores the entity as failed and drops it from the map.
        try {
            //获取到数据,并保存状态行信息
            Log.i(TAG, "getResponseCode（）后 --> " + getTime(new Date().getTime()));
            entity.setResponseTimeTag(String.valueOf(System.currentTimeMillis()));
            Log.i(TAG, "请求结果码：code = " + code);
            // getResponseHeaders parses this value as an int, or asks the connection when it was never set.
            entity.setStatusCode(code.toString());
        } catch (Exception e) {
            Log.i(TAG, "getResponseCode" + e.toString());
            entity.setErrorMsg(e.toString());
            entity.setCode("0");
            entity.setFinishTimeTag(String.valueOf(System.currentTimeMillis()));
            RequestInfoService.insertRequestInfo(entity);
            map.remove(key);
        }
        return code;
    }

    @Around("call(* java.net.HttpURLConnection.getResponseMessage())")
    public Object responseMessage(ProceedingJoinPoint joinPoint) throws Throwable {
        // The real call runs first, and its result is returned unchanged after the headers are
        // recorded.
        Object obj = joinPoint.proceed();
        if (!SDKSetting.isOpenIntercep) {
            return obj;
        }
        Log.i(TAG, "getResponseMessage（） --> " + new Date().getTime());
        HttpURLConnection httpURLConnection = (HttpURLConnection) joinPoint.getTarget();
        String key = httpURLConnection.hashCode() + "";
        Log.d(TAG, "httpURLConnection hashCode responseMessage --> " + key);
        NetMonitorEntity entity = map.get(key);
        if (entity != null) {
            entity.setTimeout(httpURLConnection.getReadTimeout() + "");
            StringBuilder result = new StringBuilder();
            Map<String, List<String>> headers = httpURLConnection.getHeaderFields();
            Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
            for(Map.Entry<String, List<String>> entry : entries) {
                final String headerName = entry.getKey();
                // The status line has a null key and gets no name prefix. Single values end with
                // "\n", and several values are joined by commas. For example, {null:["HTTP/1.1 200
                // OK"], "Content-Type":["text/html"]} gives "HTTP/1.1 200 OK\nContent-Type:
                // text/html\n".
                if(headerName != null && !headerName.equalsIgnoreCase("null")){
                    result.append(headerName).append(": ");
                }
                final int size = entry.getValue().size();
                if (size==1) {
                    result.append(entry.getValue().get(0)).append("\n");
                }else {
                    for (int i = 0; i < size; i++) {
                        result.append(entry.getValue().get(i));
                        if (i == size - 1) {
                            break;
                        }
                        result.append(",");
                    }
                }
            }
            // For a tracked entity, this text form is later replaced by getResponseHeaders' JSON,
            // and the finish time is replaced too, when the body is read.
            entity.setResponseHeaders(result.toString());
            Log.i(TAG, "result: " + obj);
            entity.setFinishTimeTag(new Date().getTime() + "");
            }

        if (entity == null) {
            entity = new NetMonitorEntity();
        }
        entity.setTimeout(httpURLConnection.getReadTimeout() + "");
        StringBuilder result = new StringBuilder();
        Map<String, List<String>> headers = httpURLConnection.getHeaderFields();
        Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
        for(Map.Entry<String, List<String>> entry : entries) {
            final String headerName = entry.getKey();
            if(headerName != null && !headerName.equalsIgnoreCase("null")){
                result.append(headerName).append(": ");
            }
            final int size = entry.getValue().size();
            if (size==1) {
                result.append(entry.getValue().get(0)).append("\n");
            }else {
                for (int i = 0; i < size; i++) {
                    result.append(entry.getValue().get(i));
                    if (i == size - 1) {
                        break;
                    }
                    result.append(",");
                }
            }
        }
        entity.setResponseHeaders(result.toString());
        Log.i(TAG, "getResponseMessage（） --> " + new Date().getTime());
        Debuger.logI(TAG, "result: " + obj);
        entity.setFinishTimeTag(new Date().getTime() + "");
        return obj;
    }

    @Around("call(* java.net.HttpURLConnection.getErrorStream())")
    public Object responseErrorStream(ProceedingJoinPoint joinPoint) throws Throwable {
        if (!SDKSetting.isOpenIntercep) {
            return joinPoint.proceed();
        }
        Debuger.logI(TAG, "responseOutputStream");
        HttpURLConnection httpURLConnection = (HttpURLConnection) joinPoint.getTarget();
        String key = httpURLConnection.hashCode() + "";
        Log.i(TAG, "httpURLConnection hashCode responseErrorStream --> " + key);
        NetMonitorEntity entity = map.get(key);
        // Untracked connections, including ones already finished and removed, fall through to a
        // plain call at the end.
        if (entity != null) {
            // The error body is read fully here and the caller gets an in-memory copy of its bytes.
            // The size counts the characters of the body decoded as UTF-8.
            InputStream is = (InputStream) joinPoint.proceed();
            // No error body (the response was not an error): the caller gets the platform's null,
            // and the entry stays for the input stream.
            if (is == null) {
                return null;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // The body is copied in 512-byte chunks until read returns end of stream.
            byte[] bytes = new byte[512];
            int len;
            while ((len = is.read(bytes)) > 0) {
                response.write(bytes, 0, len);
            }
            is.close();
            entity.setTimeout(httpURLConnection.getReadTimeout() + "");
            String content = response.toString("UTF-8");
            entity.setResponseBodySize(String.valueOf(content.length()));
            // This fills the JSON headers and, if it is still missing, the status code from the
            // connection.
            getResponseHeaders(httpURLConnection, entity);
            // This overrides the status-based code set by getResponseHeaders, so error responses
            // are stored with code "0".
            entity.setCode("0");
            entity.setFinishTimeTag(new Date().getTime() + "");
            RequestInfoService.insertRequestInfo(entity);
            // Removing the entry makes any later body read on this connection pass through
            // untracked.
            map.remove(key);
            return new ByteArrayInputStream(response.toByteArray());
        }
        return joinPoint.proceed();
    }

    @Around("call(* java.net.URLConnection.getInputStream())")
    public Object responseInputStream(ProceedingJoinPoint joinPoint) throws Throwable {
        // Only HTTP connections are tracked; a file or jar connection gets its stream as it is.
        if (!SDKSetting.isOpenIntercep || !(joinPoint.getTarget() instanceof HttpURLConnection)) {
            return joinPoint.proceed();
        }
        Debuger.logI(TAG, "getInputStream（） --> " + getTime(new Date().getTime()));
        HttpURLConnection httpURLConnection = (HttpURLConnection) joinPoint.getTarget();
        String key = httpURLConnection.hashCode() + "";
        Log.i(TAG, "httpURLConnection hashCode responseMessage --> " + key);
        // Only connections opened through builderConnection and not yet finished are recorded
        // here.
        if (map.containsKey(key)) {
            //此request对象已经创建并跟踪了
            NetMonitorEntity entity = map.get(key);
            if (entity != null) {
                // The whole body is buffered, and the caller receives a copy of its bytes. The size
                // counts the characters of the body decoded with the default charset and trimmed.
                // For example, "  {}\n" gives size 2.
                InputStream is = (InputStream) joinPoint.proceed();
                // If the real call throws, as it can for an error status, nothing is recorded here
                // and the entry stays for getErrorStream.
                getResponseHeaders(httpURLConnection, entity);
                entity.setTimeout(httpURLConnection.getReadTimeout() + "");
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[512];
                int len = 0;
                while ((len = is.read(bytes)) > 0) {
                    byteBuffer.write(bytes, 0, len);
                }
                is.close();
                byte[] body = byteBuffer.toByteArray();
                String content = new String(body).trim();
                entity.setResponseBodySize(String.valueOf(content.length()));
                entity.setFinishTimeTag(new Date().getTime() + "");
                RequestInfoService.insertRequestInfo(entity);
                // After removal, a second getInputStream on the same connection is passed straight
                // through.
                map.remove(key);
                Debuger.logI(TAG, "content--> " + content);
                byteBuffer.reset();
                return new ByteArrayInputStream(body);
            }
        }
        // An untracked HTTP connection gets the real stream unchanged.
        InputStream is = (InputStream) joinPoint.proceed();
        Debuger.logI(TAG, "getInputStream（） --> " + getTime(new Date().getTime()));
        return is;
    }

    /**
     * Stores the response headers as Gson JSON and derives the code from the status. When
     * interception is off it returns at once, leaving both unset.
     */
    public static void getResponseHeaders(HttpURLConnection httpURLConnection, NetMonitorEntity entity) throws IOException {
        if (!SDKSetting.isOpenIntercep) {
            return;
        }
        Map<String, List<String>> headers = httpURLConnection.getHeaderFields();
        Gson gson = new Gson();
        String header = gson.toJson(headers);
        // An app that reads the body without getResponseCode() first never set statusCode: the connection holds it.
        if (entity.getStatusCode() == null) {
            entity.setStatusCode(String.valueOf(httpURLConnection.getResponseCode()));
        }
        // The stored status is parsed and written back as the code, so "200" gives code "200". A
        // status that is not a number makes this throw NumberFormatException.
        int code = Integer.valueOf(entity.getStatusCode()).intValue();
        entity.setCode(String.valueOf(code));
        entity.setResponseHeaders(header);

    }

    /**
     * Matches only write(byte[]). Calls to write(byte[], int, int) and write(int) are not seen.
     * JDK streams cannot be woven, so the app's calls are matched, not the stream's code.
     */
    @After("call(* java.io.OutputStream.write(byte[]))")
    public void onWrite(JoinPoint joinPoint) {
        if (!SDKSetting.isOpenIntercep) {
            return;
        }
        Debuger.logI(TAG, "after::: --->onWrite");
        OutputStream os = (OutputStream) joinPoint.getTarget();
        // The stream must be the same object that getOutputStream returned, because only its
        // hashCode was linked.
        int hashCode = os.hashCode();
        if (streamMap.containsKey(hashCode)) {
            final Object[] obj = joinPoint.getArgs();
            byte[] b = (byte[]) obj[0];
            // 只记录不超过10KB的请求体大小
            if(b.length<=10*1024){
                String key = streamMap.get(hashCode);
                Debuger.logI(TAG, hashCode + "key" + key);
                NetMonitorEntity entity = map.get(key);
                if (entity != null) {
                    entity.setRequestBodySize(b.length+"");
                }
            }
            streamMap.remove(hashCode);
        }
    }


    /**
     * 根据时间戳，输出yyyy-MM-dd hh:mm:ss格式时间
     *
     * @param time 毫秒级时间戳
     */
    public static String getTime(long time) {
        // hh is the 12-hour field and there is no AM/PM field, so 13:05:09 and 01:05:09 print the
        // same. The default time zone is used, and a new formatter is made for each call, so no
        // formatter is shared between threads.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return sd.format(new Date(time));
    }
}
