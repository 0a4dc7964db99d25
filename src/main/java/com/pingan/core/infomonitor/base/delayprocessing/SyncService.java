/*
 * Service that the sync framework binds to. It keeps one SyncAdapter in a static field, shared by
 * every instance of the service, and returns that adapter's binder from onBind.
 */
package com.pingan.core.infomonitor.base.delayprocessing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 5.0以下账户同步服务：系统同步框架绑定此服务，运行 SyncAdapter
 */
public class SyncService extends Service {

    private static SyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        // The class lock and the null check make sure the static adapter is created only once,
        // even if the service is created again.
        synchronized (SyncService.class) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
