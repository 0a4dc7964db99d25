/*
 * Plain data object for one exception record: an id, a time tag, an upload flag, CPU, memory and
 * network readings, a background flag, and the thread name, exception name and call stack. Each
 * field has a getter and a setter with no checks. ExceptionInfoDao copies these fields to and from
 * the EXCEPTION_INFO table and fills the full constructor from a cursor row in column order.
 */
package com.pingan.core.infomonitor.base.database.entity;

/**
 * Entity mapped to table "EXCEPTION_INFO".
 */
public class ExceptionInfo {

    /**
     * Primary key; stays null until the DAO's insert writes the new row id back through setIid,
     * and the DAO's hasKey treats null as not yet saved.
     */
    private Long iid;
    private String timeTag;
    /**
     * Stored as 1 or 0 in a NOT NULL column, so a row can never read back as unknown.
     */
    private boolean isUpload;
    /**
     * The three readings are kept as strings, so their number format is whatever the caller sets.
     */
    private String currentCPUUseRate;
    private String currentMemoryUseRate;
    private String currentNetwork;
    private boolean isBackground;
    private String threadName;
    private String exceptionName;
    private String callStack;

    public ExceptionInfo() {
    }

    /**
     * Argument order follows the table's columns 0 through 9, which is the order in which the
     * DAO's readEntity passes them.
     */
    public ExceptionInfo(Long iid, String timeTag, boolean isUpload, String currentCPUUseRate, String currentMemoryUseRate, String currentNetwork, boolean isBackground, String threadName, String exceptionName, String callStack) {
        this.iid = iid;
        this.timeTag = timeTag;
        this.isUpload = isUpload;
        this.currentCPUUseRate = currentCPUUseRate;
        this.currentMemoryUseRate = currentMemoryUseRate;
        this.currentNetwork = currentNetwork;
        this.isBackground = isBackground;
        this.threadName = threadName;
        this.exceptionName = exceptionName;
        this.callStack = callStack;
    }

    public Long getIid() {
        return iid;
    }

    public void setIid(Long iid) {
        this.iid = iid;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getCurrentCPUUseRate() {
        return currentCPUUseRate;
    }

    public void setCurrentCPUUseRate(String currentCPUUseRate) {
        this.currentCPUUseRate = currentCPUUseRate;
    }

    public String getCurrentMemoryUseRate() {
        return currentMemoryUseRate;
    }

    public void setCurrentMemoryUseRate(String currentMemoryUseRate) {
        this.currentMemoryUseRate = currentMemoryUseRate;
    }

    public String getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(String currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    public boolean getIsBackground() {
        return isBackground;
    }

    public void setIsBackground(boolean isBackground) {
        this.isBackground = isBackground;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getCallStack() {
        return callStack;
    }

    public void setCallStack(String callStack) {
        this.callStack = callStack;
    }

}
