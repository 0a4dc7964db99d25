/*
 * Mutable holder for the monitoring values of one network request. Apart from the public preRead
 * flag, every field is a String reached through a plain getter and setter, with no checks or
 * conversion. Sizes and status codes are therefore stored as text, and code that reads them must
 * parse the text and handle empty or non-numeric values itself.
 */
package com.pingan.core.infomonitor.monitor.requestintercept;

/**
 * 一次网络请求的监控数据，由切面填充，RequestInfoService 入库
 */
public class NetMonitorEntity {

    /**
     * Public flag with no accessor; nothing in this class reads or sets it.
     */
    public boolean preRead;

    private String url;
    private String method;
    /**
     * Two separate status values; in the uploaded request rows built from RequestInfo, statusCode
     * is used and code is the fallback when statusCode is empty.
     */
    private String code;
    private String statusCode;
    private String errorMsg;
    private String timeout;
    /**
     * Time tags are kept as text; for RequestInfo rows, the upload uses the send tag as the start,
     * and the response tag, or the finish tag when the response tag is empty, as the end.
     */
    private String sendTimeTag;
    private String responseTimeTag;
    private String finishTimeTag;
    /**
     * Headers are kept as text; the upload reads the matching RequestInfo fields as a JSON object
     * and adds up the byte length of their values.
     */
    private String requestHeaders;
    private String responseHeaders;
    /**
     * Body sizes are decimal text; when the RequestInfo counterparts are uploaded, negative or
     * non-numeric values count as zero.
     */
    private String requestBodySize;
    private String responseBodySize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getSendTimeTag() {
        return sendTimeTag;
    }

    public void setSendTimeTag(String sendTimeTag) {
        this.sendTimeTag = sendTimeTag;
    }

    public String getResponseTimeTag() {
        return responseTimeTag;
    }

    public void setResponseTimeTag(String responseTimeTag) {
        this.responseTimeTag = responseTimeTag;
    }

    public String getFinishTimeTag() {
        return finishTimeTag;
    }

    public void setFinishTimeTag(String finishTimeTag) {
        this.finishTimeTag = finishTimeTag;
    }

    public String getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(String requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(String responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getRequestBodySize() {
        return requestBodySize;
    }

    public void setRequestBodySize(String requestBodySize) {
        this.requestBodySize = requestBodySize;
    }

    public String getResponseBodySize() {
        return responseBodySize;
    }

    public void setResponseBodySize(String responseBodySize) {
        this.responseBodySize = responseBodySize;
    }
}
