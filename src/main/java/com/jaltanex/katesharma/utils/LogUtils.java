/*
 * Turns a string or a class into a log tag and offers the level-named entry points d, e, i, v and
 * w, each with and without a Throwable, plus logError. Tags are plain concatenation, so a class
 * named Home yields "CD_Home".
 */
package com.jaltanex.katesharma.utils;

/**
 * Logging helper; tags are built with LOG_PREFIX. The log methods do nothing.
 */
public class LogUtils {

    private static final String LOG_PREFIX = "CD_";

    /**
     * The constructor is private because every member is static and the class is not meant to be
     * instantiated.
     */
    private LogUtils() {
        // No op.
    }

    public static String makeLogTag(final String str) {
        return LOG_PREFIX + str;
    }
    /**
     * getSimpleName drops the package, so classes with the same name in different packages share a
     * tag, and an anonymous class yields just "CD_".
     */
    public static String makeLogTag(final Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }
    public static void logError(final Throwable e) {
    }
    public static void d(final String tag, String message) {
    }
    public static void d(final String tag, final String message, final Throwable cause) {
    }
    public static void e(final String tag, final String message) {
    }
    public static synchronized void e(final String tag, final String message, final Throwable cause) {
    }
    public static void i(final String tag, final String message) {
    }
    public static void i(final String tag, final String message, final Throwable cause) {
    }
    public static void v(final String tag, final String message) {
    }
    public static void v(final String tag, final String message, final Throwable cause) {
    }
    public static void w(final String tag, final String message) {
    }
    public static void w(final String tag, final String message, final Throwable cause) {
    }
}
