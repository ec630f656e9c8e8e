/*
 * Stand-in for Pgyer's SDK (com.pgyersdk.update): UpdateManagerListener, the answer of an update
 * check made with PgyUpdateManager.register. onUpdateAvailable gets the newer build's JSON, which
 * getAppBeanFromString turns into an AppBean (keys versionName, releaseNote, downloadURL; others are
 * ignored).
 */
package com.pgyersdk.update;

import com.google.gson.Gson;
import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String appInfoJson);

    public static AppBean getAppBeanFromString(String appInfoJson) {
        return new Gson().fromJson(appInfoJson, AppBean.class);
    }
}
