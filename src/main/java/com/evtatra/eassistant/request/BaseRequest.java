/*
 * Template for every HTTP call in the app. Subclasses supply the URL, body, token and listener.
 * send() checks connectivity, builds the request and enqueues it on OkHttp. buildRequest adds an
 * optional Basic Authorization header and lat/lng headers from the application's current position.
 * Replies are parsed as JSON carrying a code field, and the outcome reaches the subclass's
 * listener as success data or a numbered failure.
 */
package com.evtatra.eassistant.request;

import android.content.Context;
import android.text.TextUtils;

import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.NetUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    //init context to build client/call/request
    private Context context;

    /**
     * Each request object builds its own client, with 20 seconds to connect and 60 seconds each
     * for writing and reading.
     */
    private OkHttpClient httpClient;

    private TApplication application;

    public BaseRequest(Context context) {
        this.context = context;
        // The application context is cast to TApplication so buildRequest can read the current
        // position. The original context is kept for the network check in send().
        application = (TApplication) context.getApplicationContext();
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    //used by send() to build a call;
    public Call buildCall() {
        return httpClient.newCall(buildRequest());
    }

    //need to override to return callBackListener;
    public abstract RequestCallBackListener getCallBackListener();

    //need to override to return RequestBody to build the request;
    public abstract RequestBody getRequestBody();

    //need to override to return token to add head in the request;
    public abstract String getToken();

    //need to override to return the url to build the request;
    public abstract String getUrl();

    //used by buildCall() to build a request;
    public Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl());

        // A null or empty token sends no Authorization header, as happens for LoginRequest.
        if(!TextUtils.isEmpty(getToken())){
            builder.addHeader("Authorization", "Basic "+getToken());
        }

        // Coordinates become strings by concatenation, so a latitude of 31.25 is sent as "31.25".
        // With no known position both headers are "0".
        if(application.getCurrentLatLng() != null) {
            builder.addHeader("lat", application.getCurrentLatLng().latitude + "");
            builder.addHeader("lng", application.getCurrentLatLng().longitude + "");
        } else {
            builder.addHeader("lat", "0");
            builder.addHeader("lng", "0");
        }

        // getRequestBody() is called twice here, so subclasses rebuild the body and repeat any
        // side effects. A null body leaves the builder's default GET. Any body, even an empty
        // form, makes it a POST.
        if (getRequestBody() != null) {
            builder.post(getRequestBody());
        }
        return builder.build();
    }

    //to start the request;
    public void send(){
        // Without a network the call is never built, and the listener gets code 101 at once on the
        // caller's thread.
        if(!NetUtil.isNetworkAvailable(context)) {
            if (getCallBackListener() != null) {
                getCallBackListener().onFailure(101,"请先连接网络");
            }
        } else {
            Call call = buildCall();
            // enqueue returns immediately, and both callbacks below run on an OkHttp worker
            // thread, not the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String errorMessage = e.toString();
                    // Timeouts are spotted by text. A SocketTimeoutException's toString contains
                    // "Timeout" in its class name, which gives code 101. Any other I/O failure
                    // gives 102 with the exception's message.
                    if(getCallBackListener()!=null && errorMessage.contains("Timeout")){
                        getCallBackListener().onFailure(101, "连接超时");
                    } else if (getCallBackListener() != null) {
                        getCallBackListener().onFailure(102, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(getCallBackListener()!=null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // Code "0" passes only the data object, re-serialised as a string, to
                            // onSuccess. A missing code, missing data or malformed text throws
                            // JSONException and ends in the generic 102 failure.
                            if(jsonObject.getString("code").equals("0")){
                                getCallBackListener().onSuccess(jsonObject.getJSONObject("data").toString());
                            } else if(jsonObject.getString("code").equals("100")) {
                                getCallBackListener().onFailure(100, "流程已被顶");
                            } else {
                                getCallBackListener().onFailure(102, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            getCallBackListener().onFailure(102, "数据返回异常，请重试");
                        }
                    } else {
                        // With no listener the body is never read, so the response is closed here
                        // to free the connection.
                        response.close();
                    }
                }
            });
        }

    }
}
