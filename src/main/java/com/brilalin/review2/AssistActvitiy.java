package com.brilalin.review2;

import android.app.Activity;

import com.brilalin.review.appframe.BaseApplication;

/**
 * Leaves the app from its exit points (double back on Home or Login).
 */
public class AssistActvitiy {

    /**
     * Finishes every live activity through the frame's activity stack, and the caller itself in
     * case it is not on the stack. The process is never killed here.
     *
     * @param activity     the activity asking to exit
     * @param isBackground true keeps the process for background work (both callers pass true);
     *                     the activities are finished either way
     */
    public static void exitApp(Activity activity, boolean isBackground) {
        if (activity == null) {
            return;
        }
        BaseApplication.finishAllActivity();
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
