/*
 * Brings the SDK's static state back to defaults between tests and provides the waits the tests
 * need around its background work. Each test's setup calls freshProcess first. It stops the SDK's
 * workers and waits for their threads to end, restores the SDKSetting values captured when this
 * class loaded, flushes and closes the database, nulls the singletons and clears the rules and ID
 * state. After a test starts the SDK, the remaining helpers wait on the database's async session
 * or step Robolectric's paused main looper, and they read upload bodies from the MockWebServer
 * that collector returns.
 */
package com.pingan.core.infomonitor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.background.AppStateListener;
import com.pingan.core.infomonitor.base.database.DBHelper;
import com.pingan.core.infomonitor.base.database.DaoMaster;
import com.pingan.core.infomonitor.base.util.Constants;
import com.pingan.core.infomonitor.base.util.EquipmentSoftware;
import com.pingan.core.infomonitor.base.util.InfoDataUtils;
import com.pingan.core.infomonitor.base.util.protocolRule.ProtocolRulesUtils;
import com.pingan.core.infomonitor.monitor.exception.CrashHandler;
import com.pingan.core.infomonitor.monitor.stuck.PostponeMonitor;
import com.pingan.core.infomonitor.upload.DataPackage;
import com.pingan.core.infomonitor.upload.PerDataUpLoadTaskQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Puts the SDK's process-wide state back to a fresh process between tests, which Robolectric runs in one class loader,
 * and serves the collector from a MockWebServer.
 */
public class TestSupport {
    /**
     * Holds the default of every non-final public static SDKSetting field. The values are captured
     * once, when the first test's setup loads this class, which happens before any SDK start has
     * changed them.
     */
    private static final Map<Field, Object> SETTINGS = new HashMap<>();
    /**
     * The logger is kept in a static field so the level set below stays in effect;
     * java.util.logging can drop a logger that nothing references.
     */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    /**
     * Each rule maps a record type to its comma-separated field names. UploadTest expects a "T1"
     * record to be uploaded as T1, then pageId, step and cost in this order.
     */
    static final String RULES = "{\"L\":\"currentUrl,preUrl,isValid,time\",\"T1\":\"pageId,step,cost\"}";

    static {
        // Silences MockWebServer's per-request INFO logging.
        SERVER_LOG.setLevel(Level.WARNING);
        for (Field f : SDKSetting.class.getFields()) {
            // Final fields are skipped because they cannot be reassigned and never change.
            if (!Modifier.isFinal(f.getModifiers())) {
                SETTINGS.put(f, ReflectionHelpers.getStaticField(f));
            }
        }
    }

    public static void freshProcess() throws Exception {
        // Both workers are stopped first so that no new upload or background task starts while the
        // state below is being reset.
        PerDataUpLoadTaskQueue.getInstance().stop();
        AppStateListener.getInstance().stop();
        // the last test's short-lived SDK threads and HTTP calls end, as a process's would before it is killed
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s. After that the reset goes ahead even if threads are
        // still alive.
        while (busy() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (Map.Entry<Field, Object> e : SETTINGS.entrySet()) {
            // A null target sets the static field.
            e.getKey().set(null, e.getValue());
        }
        DBHelper db = ReflectionHelpers.getStaticField(DBHelper.class, "instance");
        if (db != null) {
            // Pending async writes are finished before the helper is closed, so none of them lands
            // on a closed database.
            db.getAsyncSession().waitForCompletion();
            ((DaoMaster.DevOpenHelper) ReflectionHelpers.getField(db, "helper")).close();
        }
        for (Class<?> c : new Class<?>[]{DBHelper.class, Octopus.class, CrashHandler.class}) {
            // A null singleton makes the next getInstance call build a new object against the
            // restored settings.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // Set after the restore so that it overrides the default. Tests that use collector()
        // replace it with the mock server's address.
        SDKSetting.PROTOCOL_RULES_ADDRESS = "http://127.0.0.1:9/protocolRules";
        for (Class<?> c : new Class<?>[]{PerDataUpLoadTaskQueue.class, AppStateListener.class, PostponeMonitor.class}) {
            ReflectionHelpers.setStaticField(c, "sInstance", null);
        }
        ReflectionHelpers.setStaticField(InfoMonitor.class, "isListenerActivity", false);
        ReflectionHelpers.setStaticField(InfoDataUtils.class, "PROTOCOL_RULES_DATA", "");
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(ProtocolRulesUtils.class, "sRules"), "clearRules");
        EquipmentSoftware.LABEL = "";
        Constants.DEVICE_ID = "";
        Constants.isUpload.set(false);
        Constants.isPerdataUpload.set(false);
        // Every test then records WIFI as the current network.
        onWifi();
    }

    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches the default names of unnamed Java threads ("Thread-N") and OkHttp's call
            // threads. Any test thread that is still running, such as UploadTest's refresh thread,
            // also counts as busy.
            if (thread.isAlive() && (thread.getName().startsWith("Thread-") || thread.getName().startsWith("OkHttp http"))) {
                return true;
            }
        }
        return false;
    }

    /** Robolectric's default network is a mobile one without a subtype name, which no device reports. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set through reflection so that the network the SDK records reads
        // "WIFI", which the tests assert.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** A collector: the rules on GET /protocolRules, 200 (or the given code) on uploads. */
    public static MockWebServer collector(final int uploadCode) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/protocolRules")) {
                    // Wraps RULES as a quoted JSON string under "body", next to code "200".
                    return new MockResponse().setBody("{\"code\":\"200\",\"body\":" + org.json.JSONObject.quote(RULES) + "}");
                }
                // Every other path, the upload path included, gets the status code chosen by the
                // test.
                return new MockResponse().setResponseCode(uploadCode).setBody("ok");
            }
        });
        server.start();
        // Set after start(), because only then does url() know the port the server is bound to.
        SDKSetting.PROTOCOL_RULES_ADDRESS = server.url("/protocolRules").toString();
        return server;
    }

    /** The next upload's text, or null when none comes within the time. */
    public static String nextUpload(MockWebServer server, long seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            // Each wait uses only the time left. Requests to other paths, such as rules fetches,
            // are taken and discarded, so later calls never see them.
            RecordedRequest request = server.takeRequest(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().equals(SDKSetting.PERFORMANCE_UPLOAD_PATH)) {
                String form = request.getBody().readUtf8();
                // The body is form-encoded, and everything after the first "<PerData>=" is taken,
                // so this relies on that field being last. For example, a value of "a%09b" becomes
                // "a<tab>b".
                return URLDecoder.decode(form.substring(form.indexOf(DataPackage.PerData + "=") + DataPackage.PerData.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    public static void awaitDb() {
        // Blocks until every queued async database operation has run.
        DBHelper.getInstance(SDKSetting.appContext).getAsyncSession().waitForCompletion();
    }

    /** Rows of every table still waiting for upload, once the async writes are done. */
    public static int pending() {
        awaitDb();
        DBHelper db = DBHelper.getInstance(SDKSetting.appContext);
        return db.getRequestInfoUnUpload().size() + db.getExceptionInfoUnUpload().size() + db.getStuckInfoUnUpload().size()
                + db.getPageRenderInfoUnUpload().size() + db.getRemoteCallInfoUnUpload().size()
                + db.getBusinessBodyInfoUnUpload().size() + db.getOtherInfoUnUpload().size();
    }

    /** Waits until the SDK's start-up task has cleaned the database and posted the upload queue's start. */
    public static void awaitStartUp() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The start-up task posts the queue's start to the main looper about 1.5 s ahead, so the
        // loop ends once the last scheduled task lies more than 1 s past the looper's clock. For
        // example, with the clock at 5000 ms, a task at 6500 ms ends the loop. The loop gives up
        // silently after 10 s of real time.
        while (shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 1000
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Runs the main looper as Android would, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition, long seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The paused looper's clock moves on 100 ms per round and the tasks now due are run.
            // The real sleep below gives the SDK's background threads time to react.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
