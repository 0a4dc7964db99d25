/*
 * Holds one row of the remote-call table as a mutable object with a nullable key, an upload flag
 * and nine text fields. The companion DAO builds it from a cursor through the all-arguments
 * constructor or refills it through the setters. It reads the getters back when binding insert and
 * update statements.
 */
package com.pingan.core.infomonitor.base.database.entity;

/**
 * Entity mapped to table "REMOTE_CALL_INFO".
 */
public class RemoteCallInfo {

    /**
     * Primary key, null for an object not yet inserted; after an insert the DAO writes the new row
     * id here, and a null value is what makes the DAO's hasKey report no key.
     */
    private Long iid;
    /**
     * Primitive flag, so it starts as false and can never be null; the DAO stores it as 1 or 0 in
     * a NOT NULL column.
     */
    private boolean isUpload;
    private String pageId;
    private String requestUrl;
    private String startTime;
    private String endTime;
    private String statusCode;
    /**
     * Sizes and times are kept as strings, not numbers, so any parsing or arithmetic is left to
     * the caller, and a null means the column is NULL.
     */
    private String reqPackageSize;
    private String resPackageSize;
    private String network;
    private String label;

    /**
     * Leaves every field null except the flag, which is false; suited to filling through setters,
     * as the DAO's three-argument readEntity does.
     */
    public RemoteCallInfo() {
    }

    /**
     * Argument order matches the table's column order, the order in which the DAO's readEntity
     * passes cursor values; because most parameters are strings, reordering them would still
     * compile and silently swap values.
     */
    public RemoteCallInfo(Long iid, boolean isUpload, String pageId, String requestUrl, String startTime, String endTime, String statusCode, String reqPackageSize, String resPackageSize, String network, String label) {
        this.iid = iid;
        this.isUpload = isUpload;
        this.pageId = pageId;
        this.requestUrl = requestUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.statusCode = statusCode;
        this.reqPackageSize = reqPackageSize;
        this.resPackageSize = resPackageSize;
        this.network = network;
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

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getReqPackageSize() {
        return reqPackageSize;
    }

    public void setReqPackageSize(String reqPackageSize) {
        this.reqPackageSize = reqPackageSize;
    }

    public String getResPackageSize() {
        return resPackageSize;
    }

    public void setResPackageSize(String resPackageSize) {
        this.resPackageSize = resPackageSize;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
