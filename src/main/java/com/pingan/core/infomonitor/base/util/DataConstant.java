/*
 * Holds the names attached to each kind of collected data. Several stored strings differ from
 * their field names, such as AppPageRenderInfo holding PageRenderInfo, and none of the fields are
 * final.
 */
package com.pingan.core.infomonitor.base.util;

/**
 * InfoData names.
 */

public class DataConstant {

    public static String RequestInfo="RequestInfo";

    public static String ExceptionInfo="ExceptionInfo";

    public static String StuckInfos = "StuckInfos";

    public static String AppPageRenderInfo = "PageRenderInfo";

    public static String AppBusinessBodyInfo = "BusinessBodyInfo";

    public static String AppRemoteCallInfo = "RemoteCallInfo";

    public static String AppOtherInfo = "AppOtherInfo";

    public static String BodyPageId = "Referer";

    public static String RequestID = "X-REQUEST-ID";

}
