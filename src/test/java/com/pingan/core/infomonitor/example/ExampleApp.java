/*
 * Starts the SDK in the application's onCreate, after setting the rules address and a 5 s upload
 * interval, so that start-up already uses both. MainActivity records its page at once. It then
 * does its network work on a new thread: it makes two requests to the collector's rules path,
 * traces the remote call and business event it timed, waits for "T1" to become a known type and
 * traces one custom record. WORK_DONE is released when that thread ends, whether the work finished
 * or threw.
 */
package com.pingan.core.infomonitor.example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pingan.core.infomonitor.InfoMonitor;
import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.protocolRule.ProtocolRulesUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;

/**
 * An app that uses the SDK: it starts it in onCreate, pointed at the collector on this machine; its activity traces a
 * page, remote calls, a business event and a custom record, and makes one HttpURLConnection and one OkHttp request.
 */
public class ExampleApp extends Application {
    /**
     * The "collector" system property can override the address; otherwise it defaults to port 8089
     * on this machine.
     */
    static final String COLLECTOR = System.getProperty("collector", "http://127.0.0.1:8089");
    /**
     * Counted down exactly once, by the worker thread at 606.
     */
    static final CountDownLatch WORK_DONE = new CountDownLatch(1);

    @Override
    public void onCreate() {
        super.onCreate();
        // The rules address is set before initSDK, as TestSupport.collector does before tests
        // start the SDK.
        SDKSetting.PROTOCOL_RULES_ADDRESS = COLLECTOR + "/protocolRules";
        InfoMonitor.setIsOpenIntercep("100", this);
        // 5 s is the lowest interval the SDK keeps (UploadTest checks that 3 is raised to 5).
        InfoMonitor.setPerDataUpload(5);
        InfoMonitor.initSDK(this, "example-app-key", "example-channel", false, COLLECTOR);
    }

    public static class MainActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final long start = System.currentTimeMillis();
            // Start and end are epoch milliseconds 120 ms apart; 80 and 100 are the first
            // meaningful paint and DOMContentLoaded values.
            InfoMonitor.tracePageRendering(this, "MainActivity", String.valueOf(start), String.valueOf(start + 120), "80", "100");
            // Network calls cannot run on Android's main thread, so the work goes to its own
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(COLLECTOR + "/protocolRules").openConnection();
                        if (connection.getResponseCode() == 200) {
                            InputStream in = connection.getInputStream();
                            // The stream is opened and closed only on a 200 response; no body is
                            // read.
                            in.close();
                        }
                        // close() releases the OkHttp response's connection.
                        new OkHttpClient().newCall(new Request.Builder().url(COLLECTOR + "/protocolRules").build()).execute().close();
                        long end = System.currentTimeMillis();
                        InfoMonitor.traceRemoteCall(MainActivity.this, "MainActivity", new JSONArray("[{\"requestUrl\":\"https://api.example/orders\","
                                + "\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\",\"statusCode\":\"200\"}]"));
                        InfoMonitor.traceBusinessBodyInfo(MainActivity.this, "order", "o-1", "submit", String.valueOf(start), String.valueOf(end),
                                "0", "checkout", "app", "1");
                        // a custom type is known once the SDK has its protocol rules
                        for (int i = 0; i < 100 && !ProtocolRulesUtils.isTypeValid("T1"); i++) {
                            Thread.sleep(100);
                        }
                        Map<String, String> record = new HashMap<>();
                        record.put("pageId", "MainActivity");
                        record.put("step", "checkout");
                        // The elapsed milliseconds across both requests.
                        record.put("cost", String.valueOf(end - start));
                        InfoMonitor.traceOther(MainActivity.this, "T1", record);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch, so the latch is released even when the work threw.
                    WORK_DONE.countDown();
                }
            }).start();
        }
    }
}
