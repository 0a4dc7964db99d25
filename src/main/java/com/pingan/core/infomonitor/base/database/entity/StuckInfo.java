/*
 * Plain data object with the same id, time tag, upload flag, CPU, memory, network, background and
 * call stack fields as ExceptionInfo, but without thread or exception names. DaoSession registers
 * it with StuckInfoDao. Each field has a getter and a setter with no checks.
 */
package com.pingan.core.infomonitor.base.database.entity;

public class StuckInfo {

    /**
     * Nullable key; an object made with the empty constructor leaves it null.
     */
    private Long iid;
    private String timeTag;
    private boolean isUpload;
    private String currentCPUUseRate;
    private String currentMemoryUseRate;
    private String currentNetwork;
    /**
     * Primitive, so it defaults to false and can never be null, unlike the string fields.
     */
    private boolean isBackground;
    private String callStack;

    public StuckInfo() {
    }

    /**
     * Sets all eight fields as given, whereas the empty constructor leaves iid and the strings
     * null and both flags false.
     */
    public StuckInfo(Long iid, String timeTag, boolean isUpload, String currentCPUUseRate, String currentMemoryUseRate, String currentNetwork, boolean isBackground, String callStack) {
        this.iid = iid;
        this.timeTag = timeTag;
        this.isUpload = isUpload;
        this.currentCPUUseRate = currentCPUUseRate;
        this.currentMemoryUseRate = currentMemoryUseRate;
        this.currentNetwork = currentNetwork;
        this.isBackground = isBackground;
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

    public String getCallStack() {
        return callStack;
    }

    public void setCallStack(String callStack) {
        this.callStack = callStack;
    }

}
