/*
 * Sends only error messages to Logcat, under a fixed tag; info and verbose calls print nothing.
 */
package com.melrolio.mobile.utils;

import android.util.Log;

public class Logger {
    public static void logInfo(String msg) {
        // 不输出日志
    }

    public static void logVerbose(String msg) {
        // 不输出日志
    }

    public static void logError(String msg) {
        Log.e("Robin", msg);
    }
}
