/*
 * Stand-in for iFlytek's cloud speech SDK (com.iflytek.cloud): SpeechError, the error handed to
 * SynthesizerListener.onCompleted. The app reads nothing from it, and the stand-in synthesizer never
 * fails (it completes with a null error), so it is a bare type.
 */
package com.iflytek.cloud;

/**
 * The SDK's SpeechError carries an error code and a description; this stub has neither.
 */
public class SpeechError {
}
