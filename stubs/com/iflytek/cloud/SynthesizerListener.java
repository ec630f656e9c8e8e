/*
 * Stand-in for iFlytek's cloud speech SDK (com.iflytek.cloud): SynthesizerListener, the callbacks of
 * SpeechSynthesizer.startSpeaking. The methods are those the app's implementation (util.XfPlay)
 * overrides.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    /**
     * @param error null when speaking finished without error
     */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
