/*
 * Holds one business operation record as plain fields that BusinessBodyInfoDao maps one-to-one
 * onto the BUSINESS_BODY_INFO columns. The iid key starts out null and is filled in after insert,
 * isUpload is a flag stored as 0 or 1, and every other field is free text, including the start and
 * end times.
 */
package com.pingan.core.infomonitor.base.database.entity;

/**
 * Entity mapped to table "BUSINESS_BODY_INFO".
 */
public class BusinessBodyInfo {

    /**
     * Boxed so it can be null: a null iid is left unbound on insert, which lets SQLite assign the
     * next key, and the DAO then writes that key back here.
     */
    private Long iid;
    /**
     * Primitive, so it defaults to false and can never be null; the column is declared NOT NULL to
     * match.
     */
    private boolean isUpload;
    private String businessName;
    private String businessId;
    private String operationName;
    /**
     * Times are kept as strings, so any ordering or arithmetic on them depends on the format that
     * callers use.
     */
    private String startTime;
    private String endTime;
    private String currentNetwork;
    private String resCode;
    private String tag;
    private String source;
    private String level;

    public BusinessBodyInfo() {
    }

    /**
     * Argument order matches the column order 0 to 11 that BusinessBodyInfoDao.readEntity reads
     * from the cursor, so adding a field means changing both together.
     */
    public BusinessBodyInfo(Long iid, boolean isUpload, String businessName, String businessId, String operationName, String startTime, String endTime, String currentNetwork, String resCode, String tag, String source, String level) {
        this.iid = iid;
        this.isUpload = isUpload;
        this.businessName = businessName;
        this.businessId = businessId;
        this.operationName = operationName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.currentNetwork = currentNetwork;
        this.resCode = resCode;
        this.tag = tag;
        this.source = source;
        this.level = level;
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

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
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

    public String getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(String currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

}
