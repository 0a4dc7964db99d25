/*
 * Upload tests against a MockWebServer collector that serves TestSupport.RULES and answers uploads
 * with 200, or with 500 where a test swaps it. startAndUpload starts the SDK as an app does and
 * steps the main looper until the rules are fetched and the upload queue's timer is set. It then
 * returns the first upload body. A body is a tab-separated header line starting with MT3, followed
 * by one line per record whose first field is the record type. Tests then trace more rows and
 * force extra uploads with uploadNow, which first waits until Constants.isUpload is clear.
 */
package com.pingan.core.infomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.background.AppStateListener;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.InfoDataUtils;
import com.pingan.core.infomonitor.base.util.UploadUtil;
import com.pingan.core.infomonitor.base.util.protocolRule.ProtocolRulesUtils;
import com.pingan.core.infomonitor.monitor.RequestInfoService;
import com.pingan.core.infomonitor.monitor.requestintercept.NetMonitorEntity;
import com.pingan.core.infomonitor.upload.PerDataUpLoadTaskQueue;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.collector(200);
    }

    @After
    public void tearDown() throws Exception {
        // Frees the port; each test's setup starts a new collector.
        server.shutdown();
    }

    /** Starts the SDK as an app does and lets its upload queue run (1.5 s after start) until the first upload. */
    private String startAndUpload() throws Exception {
        InfoMonitor.setIsOpenIntercep("100", app);
        InfoMonitor.initSDK(app, "key1", "channel1", false, server.url("/").toString());
        // "T1" only becomes valid once the rules have been fetched from the collector.
        TestSupport.idleUntil(() -> ProtocolRulesUtils.isTypeValid("T1"), 20);
        TestSupport.awaitDb();
        // A non-null dequeueFuture shows that the queue's timer has been scheduled.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(PerDataUpLoadTaskQueue.getInstance(), "dequeueFuture") != null, 20);
        return TestSupport.nextUpload(server, 20);
    }

    /** An upload besides the queue's, once the one running has ended. */
    private void uploadNow() throws Exception {
        TestSupport.awaitDb();
        // The forced upload starts only when no upload is flagged as running.
        TestSupport.idleUntil(() -> !Constants.isUpload.get(), 10);
        UploadUtil.getInstance().startUploadPerData();
    }

    private void tracePage(String pageId) {
        InfoMonitor.tracePageRendering(app, pageId, "100", "200", "150", "160");
    }

    private int pendingPages() {
        TestSupport.awaitDb();
        return DBHelper.getInstance(app).getPageRenderInfoUnUpload().size();
    }


    @Test
    public void tracedRecordsAreUploadedAsOnePackageThenMarked() throws Exception {
        // Location and owner device ID are set before initSDK; the test expects both in the
        // package header.
        InfoDataUtils.Location location = new InfoDataUtils.Location();
        location.setLatitude("31.2");
        location.setLongitude("121.5");
        location.setCity("Shanghai");
        InfoMonitor.setLocation(location);
        InfoMonitor.setOwnerDeviceID("owner-7", app);
        InfoMonitor.setIsOpenIntercep("100", app);
        InfoMonitor.initSDK(app, "key1", "channel1", false, server.url("/").toString());
        TestSupport.idleUntil(() -> ProtocolRulesUtils.isTypeValid("T1"), 20);
        tracePage("page1");
        InfoMonitor.traceRemoteCall(app, "page1", new JSONArray("[{\"requestUrl\":\"http://a.example/x\",\"startTime\":\"1\",\"endTime\":\"2\",\"statusCode\":\"200\",\"reqPackageSize\":\"3\",\"resPackageSize\":\"4\"}]"));
        InfoMonitor.traceBusinessBodyInfo(app, "pay", "b1", "submit", "10", "20", "0", "tag", "src", "1");
        InfoMonitor.traceOther(app, "L", new JSONObject().put("currentUrl", "cur").put("preUrl", "pre").put("isValid", "1").put("time", "5").toString());
        InfoMonitor.traceOther(app, "T1", new JSONObject().put("pageId", "p9").put("step", "2").put("cost", "33").toString());
        // Calls the default uncaught-exception handler the SDK has in place after start, so a
        // crash record for "boom" is stored without this thread dying.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        // a request whose headers hold its ID as a JSON number
        NetMonitorEntity request = new NetMonitorEntity();
        request.setUrl("http://a.example/n");
        // The ID is a JSON number, not a string; the assertion at 418 expects 7 in the request
        // row's third field.
        request.setRequestHeaders("{\"X-REQUEST-ID\":7}");
        request.setSendTimeTag("1");
        request.setFinishTimeTag("2");
        RequestInfoService.insertRequestInfo(request);
        TestSupport.awaitDb();

        TestSupport.idleUntil(() -> ReflectionHelpers.getField(PerDataUpLoadTaskQueue.getInstance(), "dequeueFuture") != null, 20);
        String upload = TestSupport.nextUpload(server, 20);
        assertNotNull(upload);
        String[] lines = upload.split("\n");
        // A limit of -1 keeps trailing empty fields, so the indices below stay fixed.
        String[] header = lines[0].split("\t", -1);
        assertEquals("MT3", header[0]);
        assertEquals("owner-7", header[1]);
        // Header fields 11 to 15 hold latitude, longitude, city, channel and app key.
        assertEquals(Arrays.asList("31.2", "121.5", "Shanghai", "channel1", "key1"), Arrays.asList(header).subList(11, 16));
        String body = upload.substring(lines[0].length() + 1);
        // A remote-call row: type S, pageId, an empty field, URL, start, end, status, request and
        // response sizes, then the network.
        assertTrue(body, body.contains("S\tpage1\t\thttp://a.example/x\t1\t2\t200\t3\t4\tWIFI\t"));
        // At least one row carries an ID made of the owner ID, the SDK's timetag and a further
        // part.
        assertTrue(body, body.contains("\towner-7-" + Constants.timetag + "-"));
        // The SDK's own rules fetch is expected to appear as a record that carries the collector's
        // rules URL.
        assertTrue(body, body.contains("\t" + server.url("/protocolRules") + "\t"));
        assertTrue(body, body.contains("E\tA\t4\t"));
        assertTrue(body, body.contains("S\t\t7\thttp://a.example/n\t1\t2\t"));
        assertTrue(body, body.contains("java.lang.RuntimeException: boom"));
        assertTrue(body, body.contains("P\tpage1\t\t100\t200\tWIFI\t150\t160\n"));
        assertTrue(body, body.contains("B\t\tpay\tb1\tsubmit\t10\t20\tWIFI\t0\ttag\tsrc\t1\n"));
        assertTrue(body, body.contains("L\tcur\tpre\t1\t5\n"));
        assertTrue(body, body.contains("T1\tp9\t2\t33\t\n"));

        // After a 200 response every stored row is flagged as uploaded, in every table.
        TestSupport.idleUntil(() -> TestSupport.pending() == 0, 10);
        uploadNow();
        // With nothing pending, a forced upload sends no request within 1 s.
        assertNull(TestSupport.nextUpload(server, 1));
    }

    @Test
    public void failedUploadLeavesRecordsForTheNextOne() throws Exception {
        server.shutdown();
        // This collector answers every upload with 500.
        server = TestSupport.collector(500);
        assertNotNull(startAndUpload());
        tracePage("page1");
        uploadNow();
        assertTrue(TestSupport.nextUpload(server, 10).contains("P\tpage1"));
        // The row was sent but is still pending because the upload failed.
        assertEquals(1, pendingPages());
    }

    @Test
    public void moreThan100RecordsGoInPackagesOf100() throws Exception {
        assertNotNull(startAndUpload());
        // 150 rows are more than one package holds, so they are split 100 + 50.
        for (int i = 0; i < 150; i++) {
            tracePage("page" + i);
        }
        assertEquals(150, pendingPages());
        uploadNow();
        String first = TestSupport.nextUpload(server, 10);
        String second = TestSupport.nextUpload(server, 10);
        // Each package is its header line plus one line per row: 1 + 100 = 101 and 1 + 50 = 51.
        // Split drops trailing empty strings, so a final newline does not add a line.
        assertEquals(101, first.split("\n").length);
        assertEquals(51, second.split("\n").length);
        // The second package repeats the header.
        assertTrue(second.startsWith("MT3\t"));
        TestSupport.idleUntil(() -> pendingPages() == 0, 10);
    }

    @Test
    public void uploadSwitchAndIntervalFloor() throws Exception {
        assertNotNull(startAndUpload());
        InfoMonitor.setUploadPerdata(false);
        tracePage("page1");
        TestSupport.awaitDb();
        uploadNow();
        // With the upload switch off, the forced upload sends nothing and the row stays pending.
        assertNull(TestSupport.nextUpload(server, 1));
        assertEquals(1, pendingPages());

        InfoMonitor.setPerDataUpload(3);
        // Intervals below the floor are raised to 5 s; 60 is kept as given.
        assertEquals(5, SDKSetting.POST_INTERVAL_PerData);
        InfoMonitor.setPerDataUpload(60);
        assertEquals(60, SDKSetting.POST_INTERVAL_PerData);
    }

    @Test
    public void keptRulesServeWhenTheFetchFailsAndUnknownTypesAreDropped() throws Exception {
        assertNotNull(startAndUpload());
        // The rules table is cleared and the next fetch goes to an address where no collector
        // runs. "T1" becoming valid again means the SDK serves rules kept from the earlier
        // successful fetch.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(ProtocolRulesUtils.class, "sRules"), "clearRules");
        SDKSetting.PROTOCOL_RULES_ADDRESS = "http://127.0.0.1:9/protocolRules";
        ProtocolRulesUtils.requestRules();
        TestSupport.idleUntil(() -> ProtocolRulesUtils.isTypeValid("T1"), 20);

        InfoMonitor.traceOther(app, "T9", "{}");
        InfoMonitor.traceOther(app, "T1TOO", "{}");
        // Only exact type names count: T9 is unknown and T1TOO does not match T1, so one row is
        // stored.
        InfoMonitor.traceOther(app, "T1", "{\"cost\":\"7\"}");
        TestSupport.awaitDb();
        assertEquals(1, DBHelper.getInstance(app).getOtherInfoUnUpload().size());
    }

    @Test
    public void aRulesRefreshNeverShowsAHalfBuiltTable() throws Exception {
        ProtocolRulesUtils.initRules(TestSupport.RULES);
        // Another thread rebuilds the same rules 2000 times while this thread keeps checking "T1".
        // A single miss means a reader saw the table during a rebuild.
        Thread refresh = new Thread(() -> {
            for (int i = 0; i < 2000; i++) {
                ProtocolRulesUtils.initRules(TestSupport.RULES);
            }
        });
        refresh.start();
        int missed = 0;
        while (refresh.isAlive()) {
            missed += ProtocolRulesUtils.isTypeValid("T1") ? 0 : 1;
        }
        assertEquals(0, missed);
    }

    @Test
    public void backgroundStopsTheTimerAndUploadsOnce() throws Exception {
        assertNotNull(startAndUpload());
        // setup() creates, starts and resumes the activity, so the app counts as being in the
        // foreground.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        tracePage("page1");
        TestSupport.awaitDb();

        // Going to the background must cancel the timer at once. The background upload is expected
        // after more than 2 s but within the following 5 s.
        activity.pause().stop();
        assertNull(ReflectionHelpers.getField(PerDataUpLoadTaskQueue.getInstance(), "dequeueFuture"));
        assertNull(TestSupport.nextUpload(server, 2));
        assertTrue(TestSupport.nextUpload(server, 5).contains("P\tpage1"));

        // three minutes in the background
        tracePage("page2");
        TestSupport.awaitDb();
        AtomicLong since = ReflectionHelpers.getField(AppStateListener.getInstance(), "snoozeStartTime");
        // Backdating the background start by 180000 ms (three minutes) should bring another upload
        // carrying page2 within 10 s.
        since.set(System.currentTimeMillis() - 180000);
        assertTrue(TestSupport.nextUpload(server, 10).contains("P\tpage2"));

        activity.restart().resume();
        // Resuming must report foreground and schedule the timer again.
        assertTrue(AppStateListener.getInstance().onForeground());
        assertNotNull(ReflectionHelpers.getField(PerDataUpLoadTaskQueue.getInstance(), "dequeueFuture"));

        // a configuration change recreates the activity: the app is back in the foreground after it
        activity.recreate();
        // recreate() pauses, stops and destroys the activity before building it anew, and the app
        // must still count as being in the foreground afterwards.
        assertTrue(AppStateListener.getInstance().onForeground());
        assertNotNull(ReflectionHelpers.getField(PerDataUpLoadTaskQueue.getInstance(), "dequeueFuture"));
    }
}
