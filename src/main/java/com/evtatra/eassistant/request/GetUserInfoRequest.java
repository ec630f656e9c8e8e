/*
 * Posts an empty form with the stored token to the user-info endpoint. The result arrives through
 * the listener given to setCallBackListener, which should be set before send().
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class GetUserInfoRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private Context context;

    public GetUserInfoRequest(Context context) {
        super(context);
        this.context = context;
    }

    public GetUserInfoRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        // An empty form rather than null keeps the request a POST in BaseRequest.buildRequest.
        return new FormBody.Builder()
                .build();
    }

    @Override
    public String getToken() {
        // Looked up on every build; an empty stored token simply leaves out the Authorization
        // header.
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        String url = "http://server.example:9909/user/info";
        return url;
    }
}
