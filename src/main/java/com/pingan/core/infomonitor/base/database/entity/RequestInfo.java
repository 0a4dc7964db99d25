/*
 * Holds one row of the request table as a mutable object with a nullable key, an upload flag and
 * fifteen text fields. They cover the network, URL, method, two codes, a timeout, four time tags,
 * both header sets, both body sizes and a label. The companion DAO creates it from a cursor
 * through the all-arguments constructor or refreshes it through the setters, and reads the getters
 * when binding statements. Every value other than the key and the flag is a string, so timing and
 * size values must be parsed by whoever uses them.
 */
package com.pingan.core.infomonitor.base.database.entity;

/**
 * Entity mapped to table "REQUEST_INFO".
 */
public class RequestInfo {

    /**
     * Primary key, null until the row is inserted; after that the DAO sets it to the row id SQLite
     * assigned, and the DAO's hasKey tests exactly this field.
     */
    private Long iid;
    /**
     * Primitive, so it starts as false, can never be null, and is stored as 1 or 0 in a NOT NULL
     * column.
     */
    private boolean isUpload;
    private String timeTag;
    private String currentNetwork;
    private String url;
    private String method;
    /**
     * Kept in its own column, separate from statusCode; both are free-form strings and nothing in
     * this class ties one to the other.
     */
    private String code;
    private String statusCode;
    private String timeout;
    private String sendTimeTag;
    private String responseTimeTag;
    private String finishTimeTag;
    /**
     * Each header collection is held as a single string; how it is encoded is decided by whoever
     * sets it.
     */
    private String requestHeaders;
    private String responseHeaders;
    private String requestBodySize;
    private String responseBodySize;
    private String label;

    /**
     * Leaves all fields null and the flag false, ready to be filled through setters such as the
     * DAO's three-argument readEntity calls.
     */
    public RequestInfo() {
    }

    /**
     * Parameter order follows the table's column order, which is the order the DAO's readEntity
     * passes cursor values in; since fifteen parameters are strings, a reordering would still
     * compile and silently swap values.
     */
    public RequestInfo(Long iid, boolean isUpload, String timeTag, String currentNetwork, String url, String method, String code, String statusCode, String timeout, String sendTimeTag, String responseTimeTag, String finishTimeTag, String requestHeaders, String responseHeaders, String requestBodySize, String responseBodySize, String label) {
        this.iid = iid;
        this.isUpload = isUpload;
        this.timeTag = timeTag;
        this.currentNetwork = currentNetwork;
        this.url = url;
        this.method = method;
        this.code = code;
        this.statusCode = statusCode;
        this.timeout = timeout;
        this.sendTimeTag = sendTimeTag;
        this.responseTimeTag = responseTimeTag;
        this.finishTimeTag = finishTimeTag;
        this.requestHeaders = requestHeaders;
        this.responseHeaders = responseHeaders;
        this.requestBodySize = requestBodySize;
        this.responseBodySize = responseBodySize;
        this.label = label;
    }

    public Long getIid() {
        return iid;
    }

    public void setIid(Long iid) {
        this.iid = iid;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public String getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(String currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
