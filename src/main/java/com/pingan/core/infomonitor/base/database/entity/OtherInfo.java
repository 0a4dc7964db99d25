/*
 * Holds one generic record as a type label and an info text. It also carries the nullable iid key
 * that OtherInfoDao fills in after insert, and the isUpload flag stored as 0 or 1 in OTHER_INFO.
 */
package com.pingan.core.infomonitor.base.database.entity;

/**
 * Entity mapped to table "OTHER_INFO".
 */
public class OtherInfo {

    private Long iid;
    private boolean isUpload;
    private String type;
    private String info;

    public OtherInfo() {
    }

    /**
     * Argument order matches the cursor offsets 0 to 3 read by OtherInfoDao.readEntity.
     */
    public OtherInfo(Long iid, boolean isUpload, String type, String info) {
        this.iid = iid;
        this.isUpload = isUpload;
        this.type = type;
        this.info = info;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
