/*
 * Posts a username and password, set with setCredentials, as form fields to the login endpoint.
 * getToken returns null, so BaseRequest adds no Authorization header to this call.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class LoginRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private String username;
    private String password;

    public LoginRequest(Context context) {
        // No context is stored here because no token lookup is needed; BaseRequest keeps its own.
        super(context);
    }

    public LoginRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    public LoginRequest setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        // Both values are read when send() builds the request, so setCredentials must run before
        // send().
        return new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .build();
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getUrl() {
        String url = "http://server.example:9909/user/login";
        return url;
    }
}
