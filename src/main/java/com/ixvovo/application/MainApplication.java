/*
 * Keeps a static handle to the application object, set in onCreate, and registers itself for
 * activity lifecycle callbacks. Those callbacks track the activity most recently created, started
 * or resumed, which getCurrentActivity returns. Pause, stop and save-state events change nothing,
 * and a destroy clears the tracked activity only when it is that same activity.
 */
package com.ixvovo.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用: the app's context, and the activity in front.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static MainApplication instance;
    private volatile Activity mCurrentActivity;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    // Resumed or last started, null once destroyed
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity is compared so that a late destroy of an older activity does not clear a newer
        // one that has already started.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
