/*
 * Speaks text aloud with the iFlytek cloud speech synthesizer. Each speak call creates a
 * synthesizer with a null init listener and sets the voice "xiaoyan", speed 50, volume 80 and the
 * cloud engine. It then starts synthesis, which reports to one shared listener. Every callback in
 * that listener is empty, so callers get no signal of completion or of an error passed to
 * onCompleted.
 */
package com.evtatra.eassistant.util;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 *@description：讯飞语音播报
 */

public class XfPlay {

    /**
     * 讯飞播报
     *
     * @param context
     * @param content
     */
    public static void speak(Context context, String content) {
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context, null);
        mTts.setParameter("voice_name", "xiaoyan");// 设置发音
        mTts.setParameter("speed", "50"); //设置语速
        mTts.setParameter("volume", "80");//设置音量,范围0~100
        mTts.setParameter("engine_type", "cloud");
        // Returns without waiting; the audio plays asynchronously and events go to the shared
        // listener.
        mTts.startSpeaking(content, listener);
    }

    /**
     * A single static listener serves every speak call.
     */
    private static SynthesizerListener listener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            // 开始说话的回调
        }

        @Override
        public void onSpeakPaused() {
            // 暂停说话
        }

        @Override
        public void onSpeakResumed() {
            // 暂停之后重新说话
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
            // 缓冲进度的回调
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {
            // 说话进度的回调
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // 说话完成的回调
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            // 事件回调
        }
    };

}
