/*
 * Stand-in for Pgyer's SDK (com.pgyersdk.javabean): AppBean, a build published on the
 * app-distribution service, as UpdateManagerListener.getAppBeanFromString reads it from the JSON
 * {"versionName": ..., "releaseNote": ..., "downloadURL": ...}. It holds what the update dialog
 * shows and offers: the version name, the release notes and the download URL.
 */
package com.pgyersdk.javabean;

public class AppBean {

    private String versionName;
    private String releaseNote;
    private String downloadURL;

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
