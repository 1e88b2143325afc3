package com.quasavio.taksojuht.ee.util;

import android.util.Log;

import com.quasavio.taksojuht.ee.util.log.FileLog;

/**
 * The app's log: each line goes to logcat and to the day's log file (FileLog).
 */
public final class L {

    private L() {
    }

    /** format is a String.format pattern when args are given, else the message itself. */
    public static void d(String tag, String format, Object... args) {
        final String message = args.length > 0 ? StringUtils.format(format, args) : format;
        Log.d(tag, message);
        FileLog.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        FileLog.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        FileLog.e(tag, message);
    }

    public static void printStackTrace(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
        FileLog.e(tag, String.valueOf(t));
        FileLog.e(tag, t);
    }
}
