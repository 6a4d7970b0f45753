/*
 * Keeps a process-wide reference to the application and uses activity lifecycle callbacks to
 * maintain a list of live activities in creation order. The static helpers copy that list and
 * finish activities from the copy. Entries are added when an activity is created and removed when
 * it is destroyed, always under the list's own lock. getActivities and the finish helpers only see
 * activities once onCreate has registered the callbacks.
 */
package com.brilalin.review.appframe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用基类：全局实例，并记录存活的Activity（按创建顺序）
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private static final LinkedList<Activity> activityStack = new LinkedList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activityStack) {
                    // Removing before adding keeps one entry per activity, and an activity
                    // reported as created again moves to the end.
                    activityStack.remove(activity);
                    activityStack.add(activity);
                }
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

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activityStack) {
                    activityStack.remove(activity);
                }
            }
        });
    }

    /**
     * 存活的Activity，栈底在前
     */
    public static List<Activity> getActivities() {
        synchronized (activityStack) {
            // A snapshot is returned so callers can iterate without holding the lock. Finishing an
            // activity removes it from the list when it is destroyed, and that removal cannot
            // disturb a loop over the copy.
            return new ArrayList<>(activityStack);
        }
    }

    /**
     * 结束除cls类型以外的所有Activity
     */
    public static void finishOthersActivity(Class<?> cls) {
        for (Activity activity : getActivities()) {
            // The class is compared exactly, so subclasses of cls are finished as well. Activities
            // that are already finishing are skipped.
            if (activity.getClass() != cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivity() {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
