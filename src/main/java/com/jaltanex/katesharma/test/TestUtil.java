package com.jaltanex.katesharma.test;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.jaltanex.katesharma.RazrApplication;

/**
 * Runs test-only code in debuggable builds and skips it in release builds.
 */
public class TestUtil {

    public static void run(Runnable runnable) {
        Context context = RazrApplication.getAppContext();
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            runnable.run();
        }
    }
}
