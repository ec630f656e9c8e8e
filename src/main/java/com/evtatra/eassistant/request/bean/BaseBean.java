/*
 * Abstract Parcelable base that gives its subclasses a typed helper for falling back on null
 * values.
 */
package com.evtatra.eassistant.request.bean;

import android.os.Parcelable;

import org.apache.commons.lang3.ObjectUtils;

public abstract class BaseBean implements Parcelable {

    /**
     * Returns object unless it is null, in which case it returns defaultValue; for example,
     * defaultIfNull(null, fallback) gives fallback.
     */
    protected static <T extends BaseBean> T defaultIfNull(T object, T defaultValue) {
        return ObjectUtils.defaultIfNull(object, defaultValue);
    }

}
