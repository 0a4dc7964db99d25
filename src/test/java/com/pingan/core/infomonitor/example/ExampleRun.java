package com.pingan.core.infomonitor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pingan.core.infomonitor.base.database.DBHelper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the example app on Robolectric, the Android host here, against the collector. Not part of the test run: start it
 * with -Dtest=ExampleRun. The host's part: the app is created, the device is on Wi-Fi, the activity is launched, and
 * the main looper runs (past the SDK's 1.5 s start) until the app's records are uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        Robolectric.buildActivity(ExampleApp.MainActivity.class).setup();
        assertTrue(ExampleApp.WORK_DONE.await(30, TimeUnit.SECONDS));
        DBHelper db = DBHelper.getInstance(app);
        long end = System.currentTimeMillis() + 60000;
        int pending;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(500);
            db.getAsyncSession().waitForCompletion();
            pending = db.getPageRenderInfoUnUpload().size() + db.getRemoteCallInfoUnUpload().size() + db.getBusinessBodyInfoUnUpload().size()
                    + db.getOtherInfoUnUpload().size() + db.getRequestInfoUnUpload().size();
        } while (pending > 0 && System.currentTimeMillis() < end);
        assertEquals("records still waiting for upload", 0, pending);
    }
}
