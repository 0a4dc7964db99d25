/*
 * Robolectric tests that the SDK stores crashes, slow main-thread messages and HttpURLConnection
 * and OkHttp calls in its database, while the calls behave as normal, and that it stores nothing
 * when sampling is off. The test talks to one mock server for its own calls; a second mock
 * collector answers 200. start sets the sampling rate and then starts the SDK. requests() waits
 * for the async writes and returns the request rows without the SDK's own rules fetch. The stored
 * rows are read in insertion order.
 */
package com.pingan.core.infomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;
import android.util.Printer;

import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.entity.ExceptionInfo;
import com.pingan.core.infomonitor.base.database.entity.RequestInfo;
import com.pingan.core.infomonitor.base.database.entity.StuckInfo;
import com.pingan.core.infomonitor.base.util.DataConstant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    private Application app;
    private MockWebServer server;
    /**
     * A collector answering 200, kept apart from server, whose queued responses are used up in
     * order by the test's own calls.
     */
    private MockWebServer collector;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        collector = TestSupport.collector(200);
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        collector.shutdown();
        server.shutdown();
    }

    private void start(String rate) throws Exception {
        InfoMonitor.setIsOpenIntercep(rate, app);
        InfoMonitor.initSDK(app, "key1", "channel1", false, "http://127.0.0.1:9");
        TestSupport.awaitStartUp();
    }

    /** The rows recorded for the test's requests (not the SDK's rules fetch), once the async writes are done. */
    private List<RequestInfo> requests() {
        TestSupport.awaitDb();
        List<RequestInfo> rows = new ArrayList<>();
        for (RequestInfo row : DBHelper.getInstance(app).getRequestInfoUnUpload()) {
            // The SDK's own fetch of /protocolRules is also recorded; dropping it keeps the counts
            // to the test's calls alone.
            if (!row.getUrl().contains("/protocolRules")) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String read(InputStream in) {
        // With the "\\A" delimiter, next() returns the whole stream as one token; an empty stream
        // would throw NoSuchElementException, so this is only used on non-empty bodies.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void uncaughtExceptionIsStoredAndHandedOn() throws Exception {
        final List<Throwable> handedOn = new ArrayList<>();
        // The test's handler is set before start, so the crash handler that init installs has a
        // previous handler, which must receive the same throwable exactly once.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        InfoMonitor.setExceptionReportEnable(true);
        start("100");
        Throwable crash = new IllegalStateException("outer", new IOException("disk"));
        // Calling the default handler directly acts as a crash without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        TestSupport.awaitDb();
        List<ExceptionInfo> rows = DBHelper.getInstance(app).getExceptionInfoUnUpload();
        assertEquals(1, rows.size());
        // The stored name comes from the root cause ("java.io.IOException: disk"), while the stack
        // starts with the outer exception.
        assertEquals("java.io.IOException: disk", rows.get(0).getExceptionName());
        assertTrue(rows.get(0).getCallStack().startsWith("java.lang.IllegalStateException: outer"));
    }

    @Test
    public void slowMainThreadMessageStoresTheMainStack() throws Exception {
        // Stuck detection is on, with a threshold of 300 ms.
        InfoMonitor.setHalt(true);
        InfoMonitor.setHaltTime(300);
        start("100");
        // This is the printer that the SDK put on the main looper; the test feeds it the dispatch
        // and finish lines that Looper prints around each message.
        Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");

        // This message finishes after 100 ms, below 300. The clock then moves 800 ms more, and a
        // real sleep gives any background checker time to run, yet no stuck row may appear.
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 1");
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        ShadowSystemClock.advanceBy(Duration.ofMillis(800));
        Thread.sleep(300);
        TestSupport.awaitDb();
        assertEquals(0, DBHelper.getInstance(app).getStuckInfoUnUpload().size());

        // a message that keeps the main thread busy past haltTime
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 2");
        ShadowSystemClock.advanceBy(Duration.ofMillis(800));
        for (int i = 0; i < 100 && DBHelper.getInstance(app).getStuckInfoUnUpload().isEmpty(); i++) {
            Thread.sleep(50);
            TestSupport.awaitDb();
        }
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        List<StuckInfo> rows = DBHelper.getInstance(app).getStuckInfoUnUpload();
        assertEquals(1, rows.size());
        // The captured stack belongs to the thread that is running this test method, so the
        // method's own name is expected in it.
        assertTrue(rows.get(0).getCallStack(), rows.get(0).getCallStack().contains("slowMainThreadMessageStoresTheMainStack"));
    }

    @Test
    public void httpUrlConnectionRequestsAreRecorded() throws Exception {
        start("100");
        server.enqueue(new MockResponse().setBody("hello"));
        // Queued responses are served in request order: /ok gets "hello" and /missing gets a 404
        // with "nope".
        server.enqueue(new MockResponse().setResponseCode(404).setBody("nope"));

        HttpURLConnection ok = (HttpURLConnection) new URL(server.url("/ok").toString()).openConnection();
        ok.setRequestMethod("GET");
        assertEquals(200, ok.getResponseCode());
        // no error body on a 200: the platform's null, and the body is still recorded when read
        assertNull(ok.getErrorStream());
        assertEquals("hello", read(ok.getInputStream()));
        // The SDK adds a RequestID header to each recorded outgoing request.
        assertNotNull(server.takeRequest().getHeader(DataConstant.RequestID));

        HttpURLConnection missing = (HttpURLConnection) new URL(server.url("/missing").toString()).openConnection();
        assertEquals(404, missing.getResponseCode());
        assertEquals("nope", read(missing.getErrorStream()));

        // the body read without getResponseCode() first
        server.enqueue(new MockResponse().setBody(" direct\n"));
        HttpURLConnection direct = (HttpURLConnection) new URL(server.url("/direct?x=1").toString()).openConnection();
        direct.setRequestMethod("GET");
        assertEquals(" direct\n", read(direct.getInputStream()));

        // a file, not an HTTP connection, is read as it is and not recorded
        File file = File.createTempFile("infomonitor", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "local".getBytes("UTF-8"));
        assertEquals("local", read(file.toURI().toURL().openConnection().getInputStream()));

        List<RequestInfo> rows = requests();
        assertEquals(3, rows.size());
        RequestInfo row = rows.get(0);
        assertTrue(row.getUrl(), row.getUrl().endsWith("/ok"));
        // Method, status code, code and body size; the body "hello" gives a size of 5.
        assertEquals("GET|200|200|5", row.getMethod() + "|" + row.getStatusCode() + "|" + row.getCode() + "|" + row.getResponseBodySize());
        assertTrue(Long.parseLong(row.getFinishTimeTag()) >= Long.parseLong(row.getSendTimeTag()));
        // For the 404 the status code is kept, but code is "0".
        assertEquals("404|0", rows.get(1).getStatusCode() + "|" + rows.get(1).getCode());
        assertTrue(rows.get(2).getUrl(), rows.get(2).getUrl().endsWith("/direct?x=1"));
        assertEquals("200|200", rows.get(2).getStatusCode() + "|" + rows.get(2).getCode());
    }

    @Test
    public void okHttpCallsAreRecorded() throws Exception {
        start("100");
        server.enqueue(new MockResponse().setBody("sync"));
        server.enqueue(new MockResponse().setBody("async"));
        OkHttpClient client = new OkHttpClient();

        Response response = client.newCall(new Request.Builder().url(server.url("/sync")).build()).execute();
        assertEquals("sync", response.body().string());
        RecordedRequest sent = server.takeRequest();
        assertNotNull(sent.getHeader(DataConstant.RequestID));

        // Counts down once for the async success and once for the async failure.
        final CountDownLatch done = new CountDownLatch(2);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                done.countDown();
            }
        };
        client.newCall(new Request.Builder().url(server.url("/async")).build()).enqueue(callback);
        // Waits until the async request reaches the server, then gives its response time to finish
        // before the server is shut down.
        server.takeRequest();
        Thread.sleep(300);
        server.shutdown();
        // the server is gone: this call fails
        client.newCall(new Request.Builder().url(server.url("/down")).build()).enqueue(callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Thread.sleep(200);
        try {
            // A failed synchronous call must still throw its IOException to the caller.
            client.newCall(new Request.Builder().url(server.url("/down")).build()).execute();
            fail("the failure reaches the caller");
        } catch (IOException expected) {
        }

        List<RequestInfo> rows = requests();
        // Four rows: sync, async success, async failure and sync failure; both failed calls store
        // code "0".
        assertEquals(4, rows.size());
        assertEquals("GET|200", rows.get(0).getMethod() + "|" + rows.get(0).getCode());
        assertTrue(rows.get(0).getRequestHeaders().contains(DataConstant.RequestID));
        assertEquals("200", rows.get(1).getCode());
        assertEquals("0", rows.get(2).getCode());
        assertEquals("0", rows.get(3).getCode());
    }

    @Test
    public void samplingOffRecordsNothingAndCallsStillWork() throws Exception {
        // With rate "0" the test expects no recording, while the calls themselves keep working.
        start("0");
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url("/a").toString()).openConnection();
        assertEquals("a", read(connection.getInputStream()));
        assertEquals("b", new OkHttpClient().newCall(new Request.Builder().url(server.url("/b")).build()).execute().body().string());
        // The first request (/a) must go out without the RequestID header.
        assertNull(server.takeRequest().getHeader(DataConstant.RequestID));
        server.shutdown();
        try {
            new OkHttpClient().newCall(new Request.Builder().url(server.url("/c")).build()).execute();
            fail("the failure reaches the caller");
        } catch (IOException expected) {
        }
        // Even the failed call to /c adds no row.
        assertEquals(0, requests().size());
    }
}
