/*
 * Robolectric tests that a record traced in one simulated process is uploaded later by a process
 * the system starts, either through the KeepServer job or, below API 21, through an account sync.
 * earlierRun starts the SDK with an owner id, a location and full sampling, traces one page, and
 * waits until the settings are saved. It then calls TestSupport.freshProcess again and points the
 * rules address at the mock collector. assertUploadedFromSavedSettings reads the next upload and
 * checks that its header carries what the earlier process saved. Each test gets its own collector
 * answering 200, which is shut down afterwards.
 */
package com.pingan.core.infomonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.delayprocessing.KeepServer;
import com.pingan.core.infomonitor.base.delayprocessing.SyncProvider;
import com.pingan.core.infomonitor.base.delayprocessing.SyncService;
import com.pingan.core.infomonitor.base.util.InfoDataUtils;
import com.pingan.core.infomonitor.base.util.PreferenceUtil;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DelayedUploadTest {
    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Called again inside earlierRun to stand for a new process, so here it gives every test
        // the same starting point.
        TestSupport.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.collector(200);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** An earlier process of the app: the SDK started, a record traced, and then the app was killed before uploading it. */
    private void earlierRun() throws Exception {
        InfoMonitor.setOwnerDeviceID("owner-3", app);
        InfoDataUtils.Location location = new InfoDataUtils.Location();
        location.setLatitude("22.5");
        location.setLongitude("114.1");
        location.setCity("Shenzhen");
        InfoMonitor.setLocation(location);
        // Rate "100" is above any device bucket (0 to 99), so every tracing switch is on and the
        // page record is kept.
        InfoMonitor.setIsOpenIntercep("100", app);
        InfoMonitor.initSDK(app, "key1", "channel1", false, server.url("/").toString());
        InfoMonitor.tracePageRendering(app, "page1", "100", "200", "", "");
        TestSupport.awaitDb();
        TestSupport.awaitStartUp();
        // The later process can only rebuild the header from preferences, so the test waits until
        // the domain and city are written before dropping this process.
        TestSupport.idleUntil(() -> !PreferenceUtil.getPreferences(SDKSetting.APP_DOMAIN, "").isEmpty()
                && !PreferenceUtil.getPreferences(SDKSetting.CITY, "").isEmpty(), 10);
        // Stands for the app being killed: only what was persisted in the database and preferences
        // should reach the upload.
        TestSupport.freshProcess();
        // Set after the reset so that it still holds in the later process.
        SDKSetting.PROTOCOL_RULES_ADDRESS = server.url("/protocolRules").toString();
    }

    private void assertUploadedFromSavedSettings() throws Exception {
        String upload = TestSupport.nextUpload(server, 10);
        assertNotNull(upload);
        // The header is the first line; the limit of -1 keeps trailing empty fields, so the column
        // indexes stay fixed.
        String[] header = upload.split("\n")[0].split("\t", -1);
        assertEquals("owner-3", header[1]);
        // subList(11, 16) takes columns 11 to 15, expected to be latitude, longitude, city,
        // channel and key, e.g. "22.5|114.1|Shenzhen|channel1|key1".
        assertEquals("22.5|114.1|Shenzhen|channel1|key1", String.join("|", java.util.Arrays.asList(header).subList(11, 16)));
        // A page-render record is expected as its own line, starting with "P" and a tab and then
        // the page name.
        assertTrue(upload, upload.contains("\nP\tpage1\t"));
    }

    @Test
    public void keepServerJobUploadsWithTheSavedSettings() throws Exception {
        earlierRun();
        assertNull(SDKSetting.isKill);
        // The job is started with null parameters and must report work in progress (true) before
        // the upload arrives.
        assertTrue(Robolectric.buildService(KeepServer.class).create().get().onStartJob(null));
        assertUploadedFromSavedSettings();
    }

    @Test
    public void keepServerJobDoesNothingWhenTheAppStartedTheSdk() throws Exception {
        earlierRun();
        // Here the app itself starts the SDK in the later process, so the job must not send
        // anything within the short wait of 2.
        InfoMonitor.initSDK(app, "key1", "channel1", false, server.url("/").toString());
        Robolectric.buildService(KeepServer.class).create().get().onStartJob(null);
        assertNull(TestSupport.nextUpload(server, 2));
    }

    @Test
    public void belowApi21AnAccountSyncRunsTheUpload() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 19 makes earlierRun take the account-sync path; the finally block
        // restores the real level for the other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            earlierRun();
            // earlierRun is expected to have added an account of ACCOUNT_TYPE, made it syncable
            // for ACCOUNT_PROVIDER and added a periodic sync with a period of 10.
            Account account = AccountManager.get(app).getAccountsByType(SDKSetting.ACCOUNT_TYPE)[0];
            assertEquals(1, ContentResolver.getIsSyncable(account, SDKSetting.ACCOUNT_PROVIDER));
            List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, SDKSetting.ACCOUNT_PROVIDER);
            assertEquals(10L, syncs.get(0).period);

            // the sync framework, running as the system, binds the sync service and starts a sync
            ShadowBinder.setCallingUid(Process.SYSTEM_UID);
            // Registers the provider under the sync authority, so that the sync adapter can
            // resolve it.
            Robolectric.setupContentProvider(SyncProvider.class, SDKSetting.ACCOUNT_PROVIDER);
            // Binds SyncService with the sync adapter action and wraps the returned binder as the
            // ISyncAdapter the framework would call.
            ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class).create().get()
                    .onBind(new Intent("android.content.SyncAdapter")));
            // The sync context callbacks are left empty because the test only observes the
            // resulting upload.
            adapter.startSync(new ISyncContext.Stub() {
                @Override
                public void sendHeartbeat() {
                }

                @Override
                public void onFinished(SyncResult result) {
                }
            }, SDKSetting.ACCOUNT_PROVIDER, account, new Bundle());
            assertUploadedFromSavedSettings();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
