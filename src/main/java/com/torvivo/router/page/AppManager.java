/*
 * Tracks live activities in creation order through lifecycle callbacks, so the top activity can be
 * found without holding a reference to it. Creation appends and destruction removes; the other
 * callbacks are empty. The singleton must be registered with the Application before activities are
 * created, or any created earlier are missing from the list.
 */
package com.torvivo.router.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were created; XbRoute registers it with the Application.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static AppManager instance;
    /**
     * Lifecycle callbacks run on the main thread, so additions and removals come from there.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** The last created activity that is not destroyed yet, or null. */
    public Activity getTopActivity() {
        // Reflects creation order, not focus: if A starts B and A is then recreated, the new A
        // becomes the top.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
