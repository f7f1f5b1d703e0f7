/*
 * Gates all SDK logging on one static flag, off until setDebugMode(true); exception writes the
 * full stack trace under the fixed tag Gamble_Exception.
 */
package com.fensatia.proxy.utils;

import android.util.Log;

/**
 * The SDK's log: lines reach android.util.Log only while debug mode is on.
 */
public class LogUtil {
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void i(String tag, String msg) {
        if (debugMode) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (debugMode) Log.e(tag, msg);
    }

    public static void exception(Throwable e) {
        if (debugMode) Log.e("Gamble_Exception", Log.getStackTraceString(e));
    }
}
