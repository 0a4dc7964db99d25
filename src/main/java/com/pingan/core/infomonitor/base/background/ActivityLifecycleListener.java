package com.pingan.core.infomonitor.base.background;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pingan.core.infomonitor.base.SDKSetting;
import com.pingan.core.infomonitor.base.util.Debuger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * activity 生命周期回调
 */
public class ActivityLifecycleListener extends UiBackgroundListener implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityLifecycleListener.class.getSimpleName();
    /**
     * Activities that have started but not yet stopped. It holds strong references until
     * onActivityStopped removes them.
     */
    private static final ArrayList       STARTED_ACTIVITIES = new ArrayList();
    private AtomicBoolean isInBackground = new AtomicBoolean(false);

    /**
     * Only logs; memory trims do not affect the foreground or background state.
     */
    @Override
    public void onTrimMemory(int level) {
        Debuger.logE(TAG, "---onTrimMemory----level:"+level);
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Debuger.logE(TAG,"---onActivityCreated----" + activity);
        isInBackground.set(false);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Debuger.logE(TAG,"---onActivityStarted----" + activity);
        STARTED_ACTIVITIES.add(activity);
        // A start that follows a pause, with no create or resume in between, flips the flag. A
        // start while the app stands in the background, such as after a recreate on a
        // configuration change, reports the return too. Moving to a newly created activity
        // inside the app reports no foreground return.
        if ((isInBackground.compareAndSet(true,false) || !AppStateListener.getInstance().onForeground())
                && STARTED_ACTIVITIES.size() > 0 && SDKSetting.isInitSuccess) {
            AppStateListener.getInstance().notifyAppInForeground();
        }
    }

    public void onActivityResumed(Activity activity) {
        Debuger.logE(TAG,"---onActivityResumed----" + activity);
        isInBackground.getAndSet(false);
    }

    public void onActivityPaused(Activity activity) {
        Debuger.logE(TAG,"---onActivityPaused----" + activity);
        isInBackground.compareAndSet(false, true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        STARTED_ACTIVITIES.remove(activity);
        Debuger.logE(TAG,"---onActivityStopped----" + activity);

        // Reports background when the last started activity stops. It also reports when a pause
        // was not followed by any create, resume or start before this stop.
        if ((isInBackground.get() || STARTED_ACTIVITIES.size() == 0) && SDKSetting.isInitSuccess) {
            AppStateListener.getInstance().notifyAppInBackground();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
        Debuger.logE(TAG,"---onActivityDestroyed----"+activity);
        isInBackground.set(false) ;
    }
	
}
