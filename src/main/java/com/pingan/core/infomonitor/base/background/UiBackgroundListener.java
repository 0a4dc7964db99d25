/*
 * Base for ActivityLifecycleListener: it handles configuration and low-memory callbacks by doing
 * nothing and leaves onTrimMemory to the subclass.
 */
package com.pingan.core.infomonitor.base.background;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.pingan.core.infomonitor.base.NameThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 前后台切换管理
 * <p>
 * 
 * Activity 退出：
 *   onPause()-->onStop()-->onDestroy()
 * 
 * Activity 进入：
 *   onCreate()-->onStart()-->onResume()
 * 
 */
public abstract class UiBackgroundListener implements ComponentCallbacks2 {

    /**
     * Each instance creates its own executor thread, but neither this class nor
     * ActivityLifecycleListener schedules any work on it.
     */
    protected final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NameThreadFactory("UiBackgroundListener"));

    public abstract void onTrimMemory(int level);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

}
