// Stand-in for the MoEngage SDK's internal logger (com.moengage.core.Logger, used by the project's
// com/moengage/core/MoEngage.java): writes to the added LogAdapters the lines at or below the log
// level (1 error, 3 info, 4 debug, 5 verbose); f() lines are always written.
package com.moengage.core;

import android.util.Log;

import com.moengage.core.logger.LogAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class Logger {
    static final int ERROR = 1;
    static final int DEBUG = 4;
    static final int VERBOSE = 5;

    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();
    private static int logLevel = SdkConfig.DEFAULT_LOG_LEVEL;

    private Logger() {
    }

    static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    static void setLogLevel(int level) {
        logLevel = level;
    }

    static void v(String message) {
        write(VERBOSE, Log.VERBOSE, message, null);
    }

    static void d(String message) {
        write(DEBUG, Log.DEBUG, message, null);
    }

    static void e(String message) {
        write(ERROR, Log.ERROR, message, null);
    }

    static void e(String message, Exception e) {
        write(ERROR, Log.ERROR, message, e);
    }

    static void f(String message, Exception e) {
        write(0, Log.ERROR, message, e);
    }

    private static void write(int level, int priority, String message, Throwable throwable) {
        if (level <= logLevel) {
            for (LogAdapter adapter : adapters) {
                adapter.log(priority, message, throwable);
            }
        }
    }
}
