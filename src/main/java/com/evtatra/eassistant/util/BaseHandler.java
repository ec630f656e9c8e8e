/*
 * Runs messages on the main looper and hands them to the subclass together with an owner that is
 * held only weakly; once the owner has been collected, handleMessage drops the message without
 * calling handleOwnerMessage.
 */
package com.evtatra.eassistant.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public BaseHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<T>(owner);
    }

    protected abstract void handleOwnerMessage(T owner, Message msg);

    @Override
    public void handleMessage(Message msg) {
        T owner = mOwner.get();
        if (owner != null) {
            handleOwnerMessage(owner, msg);
        }
    }
}
