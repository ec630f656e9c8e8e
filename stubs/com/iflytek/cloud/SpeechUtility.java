/*
 * Stand-in for iFlytek's cloud speech SDK (com.iflytek.cloud): SpeechUtility, the SDK's one-time
 * set-up with the app id. No registry here serves the SDK and there is no speech service to sign in
 * to, so the stand-in logs the set-up parameters (tag "SpeechUtility") and nothing depends on them.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    private static final String TAG = "SpeechUtility";

    private SpeechUtility() {
    }

    /**
     * @param params e.g. "appid=..."
     */
    public static SpeechUtility createUtility(Context context, String params) {
        Log.i(TAG, "createUtility: " + params);
        return new SpeechUtility();
    }
}
