/*
 * Holds one page rendering measurement, with a page id, start and end times, first meaningful
 * paint, DOM content loaded and network. All of these are kept as text, and PageRenderInfoDao
 * stores them one-to-one in PAGE_RENDER_INFO. The iid key is null until insert, and isUpload is a
 * flag stored as 0 or 1.
 */
package com.pingan.core.infomonitor.base.database.entity;

/**
 * Entity mapped to table "PAGE_RENDER_INFO".
 */
public class PageRenderInfo {

    /**
     * Boxed so that a new record can leave it null and have SQLite choose the key on insert.
     */
    private Long iid;
    private boolean isUpload;
    private String pageId;
    private String startTime;
    private String endTime;
    /**
     * Timing values are strings, so comparing or subtracting them needs parsing by the caller.
     */
    private String firstMeaningfullPaint;
    private String domContentLoaded;
    private String network;

    public PageRenderInfo() {
    }

    /**
     * Argument order equals the cursor offsets 0 to 7 used by PageRenderInfoDao.readEntity.
     */
    public PageRenderInfo(Long iid, boolean isUpload, String pageId, String startTime, String endTime, String firstMeaningfullPaint, String domContentLoaded, String network) {
        this.iid = iid;
        this.isUpload = isUpload;
        this.pageId = pageId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.firstMeaningfullPaint = firstMeaningfullPaint;
        this.domContentLoaded = domContentLoaded;
        this.network = network;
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

    public String getFirstMeaningfullPaint() {
        return firstMeaningfullPaint;
    }

    public void setFirstMeaningfullPaint(String firstMeaningfullPaint) {
        this.firstMeaningfullPaint = firstMeaningfullPaint;
    }

    public String getDomContentLoaded() {
        return domContentLoaded;
    }

    public void setDomContentLoaded(String domContentLoaded) {
        this.domContentLoaded = domContentLoaded;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

}
