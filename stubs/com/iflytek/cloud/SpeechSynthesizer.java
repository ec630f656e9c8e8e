/*
 * Stand-in for iFlytek's cloud speech SDK (com.iflytek.cloud): SpeechSynthesizer, text to speech.
 * There is no cloud speech service here, so startSpeaking "speaks" by writing the text to the log
 * (android.util.Log, tag "SpeechSynthesizer", message "speak " + parameters + ": " + text), then
 * calls the listener's onSpeakBegin and onCompleted(null) synchronously, on the caller's thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    private final Map<String, String> parameters = new LinkedHashMap<>();

    private SpeechSynthesizer() {
    }

    /**
     * @param initListener the app passes null; the stand-in has no start-up step to report, so the
     *                     argument is not used
     */
    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer();
    }

    /**
     * Keeps a synthesis parameter (voice_name, speed, volume, engine_type, ...); the log line of
     * startSpeaking shows them.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        // The SDK synthesizes and plays the speech asynchronously, but here onCompleted runs
        // before startSpeaking returns, so code after the call always sees speaking as finished.
        listener.onSpeakBegin();
        Log.i(TAG, "speak " + parameters + ": " + text);
        listener.onCompleted(null);
    }
}
