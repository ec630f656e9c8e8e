/*
 * Reports whether the system has an active network that is marked available, using the
 * ConnectivityManager of the application context. It returns false when the service is missing,
 * when there is no active network, or when the query throws. Availability here says nothing about
 * whether the internet can actually be reached.
 */
package com.evtatra.eassistant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述：网络检测
 */

public class NetUtil {


    public static String TAG = "NetUtil";


    public static boolean isNetworkAvailable(Context context) {

        boolean result = false;
        ConnectivityManager cm;
        // Throws NullPointerException if context is null, before any of the checks below.
        Context appContext = context.getApplicationContext();
        cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
