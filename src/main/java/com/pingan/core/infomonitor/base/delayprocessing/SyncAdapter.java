/*
 * A sync adapter whose sync pass runs the same restore-and-upload work as KeepServer. It catches
 * and logs every exception, so none escapes onPerformSync.
 */
package com.pingan.core.infomonitor.base.delayprocessing;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.Debuger;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Debuger.logE("======>SyncAdapter======>");
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Debuger.logE("======>onPerformSync 5.0- ======>SDKSetting.isKill:"+SDKSetting.isKill);
        try {
            // onPerformSync runs on the adapter's own worker thread, and doWork starts a further
            // thread for the upload.
            DelayProcessNeedToDoWork.doWork(getContext());
        }catch (Exception e){
            Debuger.logE(e.toString());
        }
    }

}
