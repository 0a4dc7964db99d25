/*
 * Builds the text payload for one performance-data upload: a single tab-separated header line that
 * describes the device and app, followed by one tab-separated line per stored record. getPerData
 * rebuilds the header on every call from SDKSetting and the device helpers, then getBody walks the
 * record lists in a fixed order: requests, remote calls, exceptions, stuck records, page renders,
 * business records and other records. The header values are kept in public static fields shared by
 * all callers. Multi-line call stacks are escaped so that each record stays on a single line.
 */
package com.pingan.core.infomonitor.upload;

import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.database.entity.BusinessBodyInfo;
import com.pingan.core.infomonitor.base.database.entity.ExceptionInfo;
import com.pingan.core.infomonitor.base.database.entity.OtherInfo;
import com.pingan.core.infomonitor.base.database.entity.PageRenderInfo;
import com.pingan.core.infomonitor.base.database.entity.RemoteCallInfo;
import com.pingan.core.infomonitor.base.database.entity.RequestInfo;
import com.pingan.core.infomonitor.base.database.entity.StuckInfo;
import com.pingan.core.infomonitor.base.util.AppEditionInformation;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.DataConstant;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.EquipmentHardware;
import com.pingan.core.infomonitor.base.util.EquipmentSoftware;
import com.pingan.core.infomonitor.base.util.NetworkProfile;
import com.pingan.core.infomonitor.base.util.Utils;
import com.pingan.core.infomonitor.base.util.protocolRule.ProtocolRulesUtils;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPackage {

    /**
     * Field separator inside every header and body line.
     */
    private static String t = "\t";
    /**
     * Line terminator; every header and record line ends with it.
     */
    private static String n = "\n";
    /**
     * Row tags written as the first field: S for request and remote-call rows, E for exception and
     * stuck rows, P for page renders and B for business records.
     */
    private static String tag_S = "S";
    private static String tag_E = "E";
    private static String tag_P = "P";
    private static String tag_B = "B";
    /**
     * First field of the header line.
     */
    private static String headerTag = "MT3";
    /**
     * Form field name under which UploadUtil posts the whole payload.
     */
    public static String PerData = "uploadPerData";
    /**
     * These values are refilled by setHeader on each call to getPerData.
     */
    public static String version;
    public static String deviceId;
    public static String ip;
    public static String os;
    public static String osVersion;
    public static String network;
    public static String appVersion;
    public static String lat;
    public static String lng;
    public static String brand;
    public static String deviceType;
    public static String operators;
    public static String resolution;
    /**
     * Header line text from the latest call to setHeader.
     */
    public static String header;
    /**
     * Used only in the byte-size estimates of request rows: the protocol string is counted with
     * the URL on both sides, and statusCodeSize is added on the response side.
     */
    public static String protocol = "HTTP/1.1";
    public static String statusCodeSize = "ok";
    /**
     * Label written when a request or remote-call record has an empty label.
     */
    public static String defLabel = "0";


    /**
     * Fills the header fields and joins them into header. The device calls in the try block are
     * guarded so that header is still built in finally when one of them throws; fields after the
     * failing call keep their previous values, which are null on the first run and then appear as
     * the text "null".
     */
    private static void setHeader() {
        // city, lat and lng become empty text instead of "null" when they are unset; channelId and
        // appKey are written as they are.
        String city = Utils.getNoNullStr(SDKSetting.city);
        String channelId = SDKSetting.appChannelID;
        version = SDKSetting.SDK_VERSION_CODE;
        // A device ID set by the host app takes priority over the SDK's own.
        deviceId = TextUtils.isEmpty(SDKSetting.ownerDeviceID) ? Constants.DEVICE_ID : SDKSetting.ownerDeviceID;
        ip = NetworkProfile.getIPAddress(true);
        os = "Android";
        osVersion = EquipmentHardware.getSDKVersion();
        network = NetworkProfile.getNetworkTypeToLong(SDKSetting.appContext);
        appVersion = AppEditionInformation.getAppVersionName(SDKSetting.appContext);
        lat = Utils.getNoNullStr(SDKSetting.lat);
        lng = Utils.getNoNullStr(SDKSetting.lng);
        try {
            brand = EquipmentHardware.getMobileBrand(SDKSetting.appContext);
            deviceType = EquipmentHardware.getMobileModel(SDKSetting.appContext);
            operators = EquipmentSoftware.getSimOperator(SDKSetting.appContext);
            resolution = EquipmentHardware.getResolution(SDKSetting.appContext);
        } catch (Exception e) {
            Debuger.logE(e.toString());
        } finally {
            // Sixteen fields in this exact order, with the model before the brand and appKey last,
            // followed by a newline; the order is the format, so any change alters every upload.
            header = headerTag + t
                    + deviceId + t
                    + ip + t
                    + os + t
                    + osVersion + t
                    + deviceType + t
                    + brand + t
                    + operators + t
                    + resolution + t
                    + network + t
                    + appVersion + t
                    + lat + t
                    + lng + t
                    + city + t
                    + channelId + t
                    + SDKSetting.appKey + n;
        }
    }


    /**
     * Appends one line per record. A list that is missing or empty is skipped. The lists are cast
     * from the raw map without checks, so a list of the wrong element type fails with
     * ClassCastException when its first element is read.
     */
    private static String getBody(Map perDataList) {
        StringBuilder uploadinfo = new StringBuilder();
        String startTime;
        String endTime;
        List<RequestInfo> requestInfoEntities = (List<RequestInfo>) perDataList.get(DataConstant.RequestInfo);
        List<ExceptionInfo> exceptionInfoEntities = (List<ExceptionInfo>) perDataList.get(DataConstant.ExceptionInfo);
        List<StuckInfo> stuckInfoEntities = (List<StuckInfo>) perDataList.get(DataConstant.StuckInfos);
        List<PageRenderInfo> pageRenderInfoEntities = (List<PageRenderInfo>) perDataList.get(DataConstant.AppPageRenderInfo);
        List<RemoteCallInfo> appRemoteCallInfoEntities = (List<RemoteCallInfo>) perDataList.get(DataConstant.AppRemoteCallInfo);
        List<BusinessBodyInfo> businessBodyInfoEntities = (List<BusinessBodyInfo>) perDataList.get(DataConstant.AppBusinessBodyInfo);
        List<OtherInfo> otherInfoEntities = (List<OtherInfo>) perDataList.get(DataConstant.AppOtherInfo);
        // size counts every record passed in, including request rows skipped for missing times and
        // other records dropped for bad JSON or an invalid type, so the logged count can be higher
        // than the number of lines written.
        int size = 0;
        //页面请求
        if (null != requestInfoEntities && requestInfoEntities.size() > 0) {
            size += requestInfoEntities.size();
            for (int i = 0; i < requestInfoEntities.size(); i++) {
                RequestInfo requestInfo = requestInfoEntities.get(i);
                startTime = requestInfo.getSendTimeTag();
                // The end time prefers the response time tag and falls back to the finish tag.
                endTime = TextUtils.isEmpty(requestInfo.getResponseTimeTag()) ? requestInfo.getFinishTimeTag() : requestInfo.getResponseTimeTag();
                int req = 0;
                int res = 0;
                String netWork = requestInfo.getCurrentNetwork();
                // Request records without a start or end time produce no line.
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                    continue;
                }
                try {
                    if (!TextUtils.isEmpty(requestInfo.getRequestBodySize())) {
                        // A negative size counts as zero; a non-numeric size throws and is caught
                        // below, which also gives zero.
                        req = (Integer.valueOf(requestInfo.getRequestBodySize()) < 0) ? 0 : Integer.valueOf(requestInfo.getRequestBodySize());
                    }
                } catch (Exception e) {
                    req = 0;
                    Debuger.logI(e.toString());
                }
                try {
                    if (!TextUtils.isEmpty(requestInfo.getResponseBodySize())) {
                        res = (Integer.valueOf(requestInfo.getResponseBodySize()) < 0) ? 0 : Integer.valueOf(requestInfo.getResponseBodySize());
                    }
                } catch (Exception e) {
                    res = 0;
                    Debuger.logI(e.toString());
                }
                // Prefers statusCode and falls back to code when statusCode is empty.
                String statusCode = TextUtils.isEmpty(requestInfo.getStatusCode()) ? requestInfo.getCode() : requestInfo.getStatusCode();
                String requestDataSize = req + getHeaderSize(requestInfo.getRequestHeaders())
                        + (protocol + requestInfo.getUrl()).getBytes().length + "";
                String responseDataSize = res + getHeaderSize(requestInfo.getResponseHeaders())
                        + (protocol + statusCodeSize + requestInfo.getUrl()).getBytes().length + "";

                // getHeaderRequestId can return null when the key is missing from parsed JSON, so
                // the result is wrapped to turn null into empty text.
                String requestId = Utils.getNoNullStr(getHeaderRequestId(requestInfo.getRequestHeaders()));
                String label = TextUtils.isEmpty(requestInfo.getLabel()) ? defLabel : requestInfo.getLabel();
                // Request row: tag, page id from the headers, request id, URL, start, end, status,
                // request size, response size, network and label.
                uploadinfo
                        .append(tag_S).append(t)
                        .append(getHeaderReferer(requestInfo.getRequestHeaders())).append(t)
                        .append(requestId).append(t)
                        .append(requestInfo.getUrl()).append(t)
                        .append(startTime).append(t)
                        .append(endTime).append(t)
                        .append(statusCode).append(t)
                        .append(requestDataSize).append(t)
                        .append(responseDataSize).append(t)
                        .append(netWork).append(t)
                        .append(label).append(n)
                ;
            }
        }
        if (null != appRemoteCallInfoEntities && appRemoteCallInfoEntities.size() > 0) {
            size += appRemoteCallInfoEntities.size();
            for (int i = 0; i < appRemoteCallInfoEntities.size(); i++) {
                RemoteCallInfo appRemoteCallInfo = appRemoteCallInfoEntities.get(i);
                String network = appRemoteCallInfo.getNetwork();
                String label = TextUtils.isEmpty(appRemoteCallInfo.getLabel()) ? defLabel : appRemoteCallInfo.getLabel();
                // Remote-call rows reuse the request layout, with the page id in the second field
                // and an empty request id; null values become empty text, except network, which is
                // written as it is.
                uploadinfo
                        .append(tag_S).append(t)
                        .append(Utils.getNoNullStr(appRemoteCallInfo.getPageId())).append(t)
                        .append("").append(t)
                        .append(Utils.getNoNullStr(appRemoteCallInfo.getRequestUrl())).append(t)
                        .append(Utils.getNoNullStr(appRemoteCallInfo.getStartTime())).append(t)
                        .append(Utils.getNoNullStr(appRemoteCallInfo.getEndTime())).append(t)
                        .append(Utils.getNoNullStr(appRemoteCallInfo.getStatusCode())).append(t)
                        .append(Utils.getNoNullStr(appRemoteCallInfo.getReqPackageSize())).append(t)
                        .append(Utils.getNoNullStr(appRemoteCallInfo.getResPackageSize())).append(t)
                        .append(network).append(t)
                        .append(label).append(n)
                ;
            }
        }
        if (null != exceptionInfoEntities && exceptionInfoEntities.size() > 0) {
            size += exceptionInfoEntities.size();
            for (int i = 0; i < exceptionInfoEntities.size(); i++) {
                ExceptionInfo exceptionInfo = exceptionInfoEntities.get(i);
                // Only a thread named exactly "main" counts as the main thread.
                String isInMainThread = "main".equals(exceptionInfo.getThreadName()) ? "1" : "0";
                String isBg = exceptionInfo.getIsBackground() ? "1" : "0";
                // Exception row: the fixed fields "A" and "4", then time, exception name, escaped
                // call stack, main-thread flag, background flag and network.
                uploadinfo
                        .append(tag_E).append(t)
                        .append("A").append(t)
                        .append("4").append(t)
                        .append(exceptionInfo.getTimeTag()).append(t)
                        .append(exceptionInfo.getExceptionName()).append(t)
                        .append(getExpCallStack(exceptionInfo.getCallStack())).append(t)
                        .append(isInMainThread).append(t)
                        .append(isBg).append(t)
                        .append(exceptionInfo.getCurrentNetwork()).append(n)
                ;
            }
        }
        if (null != stuckInfoEntities && stuckInfoEntities.size() > 0) {
            size += stuckInfoEntities.size();
            for (int i = 0; i < stuckInfoEntities.size(); i++) {
                StuckInfo stuckInfo = stuckInfoEntities.get(i);
                String isMainThread = "1";
                // Stuck row: the same layout as an exception row, but with "9" and the fixed name
                // "UI Block", and with the CPU and memory use rates added as two more fields at
                // the end.
                uploadinfo
                        .append(tag_E).append(t)
                        .append("A").append(t)
                        .append("9").append(t)
                        .append(stuckInfo.getTimeTag()).append(t)
                        .append("UI Block").append(t)
                        .append(getExpCallStack(stuckInfo.getCallStack())).append(t)
                        .append(isMainThread).append(t)
                        .append(stuckInfo.getIsBackground() ? "1" : "0").append(t)
                        .append(stuckInfo.getCurrentNetwork()).append(t)
                        .append(stuckInfo.getCurrentCPUUseRate()).append(t)
                        .append(stuckInfo.getCurrentMemoryUseRate()).append(n)
                ;
            }
        }
        if (null != pageRenderInfoEntities && pageRenderInfoEntities.size() > 0) {
            size += pageRenderInfoEntities.size();
            for (int i = 0; i < pageRenderInfoEntities.size(); i++) {
                PageRenderInfo pageRenderInfo = pageRenderInfoEntities.get(i);
                String netWork = pageRenderInfo.getNetwork();
                // Page row: page id, an empty field, start, end, network, first meaningful paint
                // and DOM content loaded; the values are appended unchanged, so a null value
                // appears as "null".
                uploadinfo
                        .append(tag_P).append(t)
                        .append(pageRenderInfo.getPageId()).append(t)
                        .append("").append(t)
                        .append(pageRenderInfo.getStartTime()).append(t)
                        .append(pageRenderInfo.getEndTime()).append(t)
                        .append(netWork).append(t)
                        .append(pageRenderInfo.getFirstMeaningfullPaint()).append(t)
                        .append(pageRenderInfo.getDomContentLoaded()).append(n)
                ;
            }
        }
        if (null != businessBodyInfoEntities && businessBodyInfoEntities.size() > 0) {
            size += businessBodyInfoEntities.size();
            for (int i = 0; i < businessBodyInfoEntities.size(); i++) {
                BusinessBodyInfo businessBodyInfo = businessBodyInfoEntities.get(i);
                String netWork = businessBodyInfo.getCurrentNetwork();
                String requestId = "";
                // A business row starts with an empty request id; name, id, times and network are
                // written unchanged, while the optional fields become empty text when they are
                // null.
                uploadinfo
                        .append(tag_B).append(t)
                        .append(requestId).append(t)
                        .append(businessBodyInfo.getBusinessName()).append(t)
                        .append(businessBodyInfo.getBusinessId()).append(t)
                        .append(Utils.getNoNullStr(businessBodyInfo.getOperationName())).append(t)
                        .append(businessBodyInfo.getStartTime()).append(t)
                        .append(businessBodyInfo.getEndTime()).append(t)
                        .append(netWork).append(t)
                        .append(Utils.getNoNullStr(businessBodyInfo.getResCode())).append(t)
                        .append(Utils.getNoNullStr(businessBodyInfo.getTag())).append(t)
                        .append(Utils.getNoNullStr(businessBodyInfo.getSource())).append(t)
                        .append(Utils.getNoNullStr(businessBodyInfo.getLevel())).append(n)
                ;
            }
        }

        //"L"类型固定字段，其他类型按协议规则取字段
        if (otherInfoEntities != null && otherInfoEntities.size() > 0) {
            size += otherInfoEntities.size();
            for (OtherInfo otherInfoEntity : otherInfoEntities) {
                if ("L".equals(otherInfoEntity.getType())) {
                    String info = otherInfoEntity.getInfo();
                    try {
                        // Invalid JSON throws before anything is appended, so a bad record leaves
                        // no partial line; optString gives empty text for a missing key.
                        JSONObject infoJson = new JSONObject(info);
                        uploadinfo
                                .append(otherInfoEntity.getType()).append(t)
                                .append(infoJson.optString("currentUrl")).append(t)
                                .append(infoJson.optString("preUrl")).append(t)
                                .append(infoJson.optString("isValid")).append(t)
                                .append(infoJson.optString("time")).append(n)
                        ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String type = otherInfoEntity.getType();
                    // A record whose type has no valid protocol rule is dropped without writing a
                    // line.
                    if (ProtocolRulesUtils.isTypeValid(type)) {
                        String info = otherInfoEntity.getInfo();
                        try {
                            JSONObject infoJson = new JSONObject(info);
                            uploadinfo.append(otherInfoEntity.getType()).append(t);
                            List<String> rule = ProtocolRulesUtils.getRuleByType(type);
                            if (rule != null && !rule.isEmpty()) {
                                for (String subRule : rule) {
                                    // Each rule field is followed by a tab, so these lines end
                                    // with a tab before the newline. Example: type X with rule [a,
                                    // b] and info {"a":1} gives X, tab, 1, tab, tab, newline.
                                    uploadinfo.append(infoJson.optString(subRule)).append(t);
                                }
                            }
                            uploadinfo.append(n);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Debuger.logE("性能数据上传,共有:" + size + "条");
        return uploadinfo.toString();
    }

    /**
     * The header is rebuilt on each call, so network, location and IP are current for this upload;
     * the result is the header line followed by the body lines.
     */
    public static String getPerData(Map<String, List> perDataList) {
        setHeader();
        return header + getBody(perDataList);
    }

    /**
     * Estimates header bytes as the total byte length of all header values; key names and JSON
     * syntax are not counted. Example: {"a":"bc","d":"e"} counts 3. Empty text, or text that does
     * not parse, counts 0.
     */
    private static int getHeaderSize(String header) {
        String value = "";
        if (!TextUtils.isEmpty(header)) {
            try {
                JSONObject jsonObject = new JSONObject(header);
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    value = value + jsonObject.getString(key);
                }
            } catch (JSONException e) {
                Debuger.logI(e.toString());
            }
        }
        return value.getBytes().length;
    }

    /**
     * Returns the URL-decoded value of the DataConstant.BodyPageId header, or empty text when that
     * key is absent or the text cannot be parsed.
     */
    private static String getHeaderReferer(String header) {
        String value = "";
        if (!TextUtils.isEmpty(header)) {
            try {
                JSONObject jsonObject = new JSONObject(header);
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    if (DataConstant.BodyPageId.equals(key)) {
                        String flagS = "h5_js";
                        value = URLDecoder.decode(jsonObject.getString(key));
                        if (value.startsWith("file:///") && value.contains(flagS)) {
                            String[] temp = value.split(flagS);
                            if (temp.length > 1) {
                                value = temp[temp.length - 1];
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Debuger.logI(e.toString());
            }
        }
        return value;
    }

    private static String getHeaderRequestId(String header) {
        Object value = "";
        //h5 js 接口返回的requestId 为数组类型
        if (!TextUtils.isEmpty(header) && header.contains(DataConstant.RequestID)) {
            try {
                JSONObject jsonObject = new JSONObject(header);
                // opt returns null when the key is absent, which leads to a null result at the
                // end.
                value = jsonObject.opt(DataConstant.RequestID);
                Debuger.logI("999999", "===========================" + value);
                //普通类型的请求
                if (value instanceof String) {
                    return (String) value;
                } else if (value instanceof JSONArray) {
                    //h5请求类型
                    JSONArray jsonArray = (JSONArray) value;
                    // Returns the first element as text, or empty text when the array is empty.
                    return jsonArray.optString(0);
                }

            } catch (Exception e) {
                Debuger.logI(e.toString());
            }
        }
        // Any other JSON value, such as a number, is given as its text.
        return value == null ? null : value.toString();
    }

    /**
     * Returns the call stack escaped onto one line, or empty text for null or empty input.
     */
    private static String getExpCallStack(String callStackMsg) {
        if (!TextUtils.isEmpty(callStackMsg)) {
            //调用栈过长时只保留前20行，并转义换行和制表符
            String[] callStackMsgArray = callStackMsg.split("\n");
            String newCallStackMsg = "";
            if (callStackMsgArray.length > 20) {
                // Each kept line gets its newline back, so a trimmed stack ends with a newline,
                // which is then escaped like the others.
                for (int i = 0; i <= 19; i++) {
                    if (newCallStackMsg == "") {
                        newCallStackMsg = callStackMsgArray[i] + "\n";
                    } else {
                        newCallStackMsg = newCallStackMsg + callStackMsgArray[i] + "\n";
                    }
                }
            } else {
                newCallStackMsg = callStackMsg;
            }
            Debuger.logI("changeNewCallStackMsg", newCallStackMsg);
            // The replacement "\\\\n" is the regex replacement for a backslash followed by n, so
            // each real newline becomes those two characters; together with the two lines below,
            // this keeps line breaks and tabs from splitting the row. Example: a, newline, tab, b
            // becomes the plain characters a\n\tb.
            newCallStackMsg = newCallStackMsg.replaceAll("\n", "\\\\n");
            newCallStackMsg = newCallStackMsg.replaceAll("\r", "\\\\r");
            newCallStackMsg = newCallStackMsg.replaceAll("\t", "\\\\t");
            Debuger.logI("changeNewCallStackMsg", newCallStackMsg);
            return newCallStackMsg;
        }
        return "";
    }


}
