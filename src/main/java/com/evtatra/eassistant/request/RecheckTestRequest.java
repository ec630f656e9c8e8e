/*
 * Posts the flow number given to setFlowNo to the recheck endpoint, authorised with the stored
 * token. It matches FinishTestRequest except for the endpoint.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 复核结束
 */
public class RecheckTestRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private String flowNo;
    /**
     * Held only to reach SpUtil, since BaseRequest keeps its context private.
     */
    private Context context;

    public RecheckTestRequest(Context context) {
        super(context);
        this.context = context;
    }

    public RecheckTestRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    public RecheckTestRequest setFlowNo(String flowNo) {
        this.flowNo = flowNo;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        // flowNo is read when send() builds the request; a value set after send() is not included.
        return new FormBody.Builder()
                .add("flowNo", flowNo)
                .build();
    }

    @Override
    public String getToken() {
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        String url = "http://server.example:9909/app/v2/recheckVehicleInput";
        return url;
    }
}
