package com.pingan.core.infomonitor.example;

import static org.junit.Assert.assertTrue;

import com.pingan.core.infomonitor.TestSupport;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        TestSupport.onWifi();
        Robolectric.buildActivity(ExampleApp.MainActivity.class).setup();
        assertTrue(ExampleApp.WORK_DONE.await(30, TimeUnit.SECONDS));
        TestSupport.idleUntil(() -> TestSupport.pending() == 0, 60);
    }
}
