/*
 * A JobService whose start callback rebuilds the SDK and starts the upload through
 * DelayProcessNeedToDoWork. Any exception is logged rather than thrown.
 */
package com.pingan.core.infomonitor.base.delayprocessing;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.support.annotation.RequiresApi;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.Debuger;

@RequiresApi(api = 21)
public class KeepServer extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Debuger.logE("KeepServer====> onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Debuger.logE("KeepServer====> onStartJob 5.0+ ===>SDKSetting.isKill:"+SDKSetting.isKill);
        try {
            DelayProcessNeedToDoWork.doWork(getApplicationContext());
        }catch (Exception e){
            Debuger.logE(e.toString());
        }
        // Returning true tells the scheduler the job is still running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Debuger.logE("KeepServer====> onStopJob");
        // Returning false asks the scheduler not to reschedule a job it stops.
        return false;
    }
}
