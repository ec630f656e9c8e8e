/*
 * Posts a single flowNo field to the test-record query endpoint. The flag passed to
 * setUseCurrentFlow decides whether the field carries the application's selected name or an empty
 * string. Setters return this so calls can be chained before send().
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Queries the test records, either of the current flow or with an empty flow number.
 */
public class GetAllStepInfoRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private boolean useCurrentFlow;
    private Context context;
    private TApplication application;

    public GetAllStepInfoRequest(Context context) {
        super(context);
        this.context = context;
        // The passed context itself is cast, not its application context, so this must be
        // constructed with the TApplication instance or the cast throws.
        application= (TApplication) context;
    }

    public GetAllStepInfoRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    public GetAllStepInfoRequest setUseCurrentFlow(boolean useCurrentFlow) {
        this.useCurrentFlow = useCurrentFlow;
        return this;
    }



    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        // With the flag left at its default of false the field is sent empty. With true, the
        // selected name is read when send() runs, not at construction.
        if(useCurrentFlow){
            return new FormBody.Builder()
                    .add("flowNo", application.getSelectedName())
                    .build();
        } else {
            return new FormBody.Builder()
                    .add("flowNo", "")
                    .build();
        }
    }

    @Override
    public String getToken() {
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        String url = "http://server.example:9909/app/v2/queryTestRecord";
        return url;
    }
}
