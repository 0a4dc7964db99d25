/*
 * Holds one Gson instance that every caller of getGson shares.
 */
package com.pingan.core.infomonitor.base.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static Gson sGson = new Gson();

    /**
     * Use gson instance created
     */
    public static Gson getGson() {
        return sGson;
    }
}
