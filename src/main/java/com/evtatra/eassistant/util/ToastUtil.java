/*
 * Shows short toasts using the context captured by the first getInstance call; later calls reuse
 * that context and ignore the one they pass. show2 is static and does nothing before getInstance
 * has run or when called off the main thread.
 */
package com.evtatra.eassistant.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private ToastUtil(Context c) {
        mContext = c;
    }

    private static ToastUtil instance;

    private static Context mContext;

    public static ToastUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil(context);
                }
            }
        }
        return instance;
    }


    public static void show2(String cs) {
        //判断是否在主线程中
        boolean isMainThread = Thread.currentThread().getName().equals("main");
        if (isMainThread && mContext != null) {
            Toast.makeText(mContext, cs, Toast.LENGTH_SHORT).show();
        }
    }

}
