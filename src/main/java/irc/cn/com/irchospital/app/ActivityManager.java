/*
 * Tracks the most recently created or resumed Activity for the whole process, so code without an
 * Activity reference can reach one. It does this as a lifecycle listener, which AppApplication
 * registers once at startup. Only a weak reference is held, so the tracked Activity can still be
 * garbage-collected. The reference is cleared when that same Activity is destroyed.
 */
package irc.cn.com.irchospital.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台（最上层）的Activity，由AppApplication注册生命周期回调
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static ActivityManager instance;

    /**
     * Weak so this process-wide singleton never keeps a finished Activity alive; null until the
     * first Activity is created.
     */
    private WeakReference<Activity> currentActivity;

    private ActivityManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        // Returns null both before any Activity exists and after the referent has been collected
        // or cleared.
        return currentActivity == null ? null : currentActivity.get();
    }

    private void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume also sets it, so returning to an earlier Activity makes it current again.
        setCurrentActivity(activity);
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
        // Only clears when the destroyed Activity is the tracked one: if A opens B and B finishes,
        // A resumes before B is destroyed, so A stays current.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
