/*
 * Receives a request's outcome: either an error id with a message, or the raw response string.
 */
package com.evtatra.eassistant.request.interfaces;

/**
 * 请求回调接口
 */

public interface RequestCallBackListener {

    void onFailure(int errorId, String errorMessage);

    void onSuccess(String response);
}
