/*
 * Gives each Activity one cancelable loading dialog through a shared static helper, so screens can
 * show and hide a progress indicator without holding the dialog themselves.
 */
package com.jaltanex.katesharma.utils;

import android.app.Activity;

import com.jaltanex.katesharma.widget.progressbar.CustomProgressBar;

/**
 * One process-wide instance. get() keeps the Activity it was given and builds a new instance
 * when called with a different Activity.
 */
public class ProgressBarHelper {

    private static ProgressBarHelper helper;

    private CustomProgressBar mProgress;

    private Activity activity;

    private ProgressBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static ProgressBarHelper get(Activity activity) {
        // Activities are compared by reference; passing a different Activity replaces the helper,
        // along with its dialog reference.
        if (helper == null || helper.activity != activity) {
            helper = new ProgressBarHelper(activity);
        }
        return helper;
    }

    public void showProgress() {

        // The dialog is built once per helper, with an empty message, and can be cancelled with
        // back.
        if (mProgress == null) {
            mProgress = new CustomProgressBar(activity, "");
            mProgress.setCancelable(true);
        }

        // Skipping a finishing Activity avoids showing a window that has no live host, and the
        // isShowing check prevents a second show.
        if (!activity.isFinishing() && !mProgress.isShowing())
            mProgress.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
