/*
 * Keeps one process-wide rule table, filled from the server, with the copy cached in preferences
 * as a fallback. requestRules starts an asynchronous OkHttp call. When the response JSON has code
 * 200, its body is cached and loaded; any other code, or a network failure, loads the cached copy
 * instead. initRules rebuilds the table while getRuleByType and isTypeValid read it, all under the
 * class lock. sIsRequesting stops a new request from starting while one is pending and is cleared
 * in both callbacks.
 */
package com.pingan.core.infomonitor.base.util.protocolRule;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.Debuger;
import com.pingan.core.infomonitor.base.util.PreferenceUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ProtocolRulesUtils {
    public static final String PROTOCOL_RULES = "PROTOCOL_RULES";
    /**
     * Shared table; only initRules writes it, and every access goes through a synchronized static
     * method.
     */
    private static ProtocolRules sRules = new ProtocolRules();
    private static AtomicBoolean sIsRequesting = new AtomicBoolean(false);

    public static void requestRules() {
        if (sIsRequesting.get()) return;
        sIsRequesting.set(true);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(SDKSetting.PROTOCOL_RULES_ADDRESS)
                .build();
        Call call = okHttpClient.newCall(request);
        // Callbacks run on OkHttp's background thread, so sRules is rewritten off the caller's
        // thread, under the class lock that readers take too.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Debuger.logE(e.getMessage());
                sIsRequesting.set(false);
                //取sp
                String rules = PreferenceUtil.getPreferences(PROTOCOL_RULES, "");
                initRules(rules);
            }

            @Override
            public void onResponse(Call call, @NonNull Response response) throws IOException {
                sIsRequesting.set(false);
                // A null body leaves the table unchanged. The HTTP status is not checked here,
                // only the "code" field inside the JSON.
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String data = responseBody.string();
                    Debuger.logD(data);
                    parseResult(data);
                }
            }
        });
    }

    public static synchronized List<String> getRuleByType(String type) {
        if (TextUtils.isEmpty(type)) return null;
        return sRules.getRule(type);
    }

    public static synchronized boolean isTypeValid(String type) {
        return !TextUtils.isEmpty(type) && sRules.isTypeValid(type);
    }

    private static void parseResult(String data) {
        try {
            JSONObject responseJson = new JSONObject(data);
            // A missing or non-numeric "code" makes parseInt throw; the exception is only printed,
            // so neither the new body nor the cached copy is loaded.
            int code = Integer.parseInt(responseJson.optString("code"));
            if (code == 200) {
                String body = responseJson.optString("body");

                // The body is cached before it is loaded, so later failures fall back to this
                // copy.
                PreferenceUtil.putPreferences(PROTOCOL_RULES, body);
                initRules(body);
            } else {
                //取sp
                String rules = PreferenceUtil.getPreferences(PROTOCOL_RULES, "");
                initRules(rules);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object whose values are comma-separated field names. For example,
     * {"page":"a,b,c"} gives type "page" the rules [a, b, c]. Empty input keeps the existing
     * table. Readers wait while the table is rebuilt, so they never see it empty or half built.
     */
    public static synchronized void initRules(String body) {
        if (TextUtils.isEmpty(body)) return;
        try {
            // Clearing happens before parsing, so a body that is not valid JSON leaves the table
            // empty rather than keeping the old rules.
            sRules.clearRules();

            // 每个键对应以逗号分隔的字段列表
            JSONObject bodyJson = new JSONObject(body);

            Iterator<String> keys = bodyJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = bodyJson.optString(key);
                // Keys with empty values get no entry, so isTypeValid reports false for them.
                if (TextUtils.isEmpty(value)) continue;

                // split drops trailing empty pieces and does not trim, so "a,b," gives [a, b] and
                // "a, b" gives [a, " b"]. Arrays.asList returns a fixed-size list, so callers
                // cannot add or remove fields.
                String[] fields = value.split(",");
                List<String> fieldsList = Arrays.asList(fields);
                sRules.addRule(key, fieldsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
