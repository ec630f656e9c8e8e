/*
 * Stand-in for Pgyer's SDK (com.pgyersdk.update): PgyUpdateManager, the update check of the
 * app-distribution service. No registry here serves the SDK and there is no service to ask, so the
 * stand-in keeps the newest published build itself: a build counts as published only after a call of
 * publish(appBeanJson), which only tests make (the app never calls it); publish(null) clears it.
 * register answers on the main thread (posted to the main Looper): onUpdateAvailable(that JSON) when
 * a build is published, onNoUpdateAvailable otherwise. The answer goes only to the listener still
 * registered at that moment; unregister drops it. The published build is static state: it stays
 * for the rest of the process until publish(null).
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

    private static String publishedJson;

    private static UpdateManagerListener registeredListener;

    private PgyUpdateManager() {
    }

    /**
     * Only tests call this: publishes a newer build as its JSON (see UpdateManagerListener), or
     * clears it with null.
     */
    public static synchronized void publish(String appBeanJson) {
        publishedJson = appBeanJson;
    }

    /**
     * Pgyer's SDK asks its service for a newer build and ignores nothing here, but this stub
     * ignores the activity and answers from publishedJson as it stood at this call, so a publish
     * made before the posted answer runs does not change it.
     */
    public static synchronized void register(Activity activity, final UpdateManagerListener listener) {
        registeredListener = listener;
        final String json = publishedJson;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (PgyUpdateManager.class) {
                    if (registeredListener != listener) {
                        return;
                    }
                }
                if (json != null) {
                    listener.onUpdateAvailable(json);
                } else {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    public static synchronized void unregister() {
        registeredListener = null;
    }
}
