/*
 * Receives a broadcast and passes its "text" string extra, with the receiving context, to
 * XfPlay.speak; a missing extra arrives there as null.
 */
package com.evtatra.eassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtatra.eassistant.util.XfPlay;

/**
 * 播放语音广播接收者
 */
public class PlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra("text");
        XfPlay.speak(context, text);
    }
}
