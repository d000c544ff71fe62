// Stand-in for aitangba swipeback 1.0.1's ActivityLifecycleHelper (not served): keeps the open
// activities in the order they were created, so a swipe-back knows whether a page lies beneath.
package com.aitangba.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private static final List<Activity> sActivities = new ArrayList<>();

    public static ActivityLifecycleHelper build() {
        return new ActivityLifecycleHelper();
    }

    /** The activity opened just before the given one, or null. */
    static Activity getPreviousActivity(Activity activity) {
        int index = sActivities.indexOf(activity);
        return index > 0 ? sActivities.get(index - 1) : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sActivities.remove(activity);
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
