/*
 * Holds mutable values shared by the whole process. DEVICE_ID is filled lazily by DeviceIdUtils,
 * and the atomic fields let several threads read and set flags and counters without locks.
 */
package com.pingan.core.infomonitor.base.util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Constants {

    public static String timetag;

    /** The Constant IS_LOG_SQL. */
    public static final boolean IS_LOG_SQL = false;

    public static String DEVICE_ID = "";

    public static int uploadSize;

    public static int downloadSize;

    public static String currentCpu= "";

    public static AtomicBoolean isUpload = new AtomicBoolean(false);
    public static AtomicBoolean isPerdataUpload = new AtomicBoolean(false);
    public static AtomicInteger requestIdCount = new AtomicInteger(0);

}
