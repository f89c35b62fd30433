// Stand-in for the MoEngage SDK (com.moengage.core.logger.LogcatLogAdapter): writes the SDK's log
// lines to logcat under the tag "MoEngage".
package com.moengage.core.logger;

import android.util.Log;

public class LogcatLogAdapter implements LogAdapter {
    public LogcatLogAdapter() {
    }

    @Override
    public void log(int priority, String message, Throwable throwable) {
        Log.println(priority, "MoEngage", throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
    }
}
