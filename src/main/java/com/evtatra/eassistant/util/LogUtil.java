/*
 * Writes info and error messages to Logcat under one fixed tag. The instance is created lazily and
 * holds no state, so it only groups the two calls.
 */
package com.evtatra.eassistant.util;

import android.util.Log;

public class LogUtil {
    private final static String TAG = "翼测";


    /**
     * 单例
     */
    public static LogUtil getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public final static LogUtil instance = new LogUtil();
    }


    public void logInfo(String content) {
        Log.i(TAG, content);
    }

    public void logError(String content) {
        Log.e(TAG, content);
    }
}
