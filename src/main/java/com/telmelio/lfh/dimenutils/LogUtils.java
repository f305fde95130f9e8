/*
 * Static wrappers around android.util.Log that write error, verbose and warning lines under one
 * fixed tag, and turn a null message into the text "null".
 */
package com.telmelio.lfh.dimenutils;

import android.util.Log;

/**
 * Log lines of the app under one tag.
 */
public class LogUtils {

    private static final String TAG = "store";

    private LogUtils() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
