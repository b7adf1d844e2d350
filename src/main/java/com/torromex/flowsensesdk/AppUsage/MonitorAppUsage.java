package com.torromex.flowsensesdk.AppUsage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the host app is in the foreground by counting its started activities. There is no
 * instance until TorromexSDK.init starts it, so getInstance() may return null.
 */
public class MonitorAppUsage implements Application.ActivityLifecycleCallbacks {

    private static MonitorAppUsage instance;

    private final Application application;
    private int startedActivities = 0;

    private MonitorAppUsage(Application application) {
        this.application = application;
    }

    public static synchronized MonitorAppUsage getInstance() {
        return instance;
    }

    /**
     * Registers the monitor on the application; a later call replaces the earlier monitor.
     */
    public static synchronized void start(Application application) {
        if (instance != null) {
            instance.application.unregisterActivityLifecycleCallbacks(instance);
        }
        instance = new MonitorAppUsage(application);
        application.registerActivityLifecycleCallbacks(instance);
    }

    public boolean isBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    // The remaining lifecycle steps do not change foreground state.
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
