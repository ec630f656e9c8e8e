/*
 * Posts an empty, token-authorised form to the vehicle-order endpoint. BaseRequest's JSON handling
 * hands the reply's data object to the listener as a string.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Get the vehicle list ordered.
 */
public class GetVehicleListRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private Context context;

    public GetVehicleListRequest(Context context) {
        super(context);
        this.context = context;
    }

    public GetVehicleListRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        // Returning a body, even one with no fields, makes BaseRequest issue a POST instead of a
        // GET.
        return new FormBody.Builder()
                .build();
    }

    @Override
    public String getToken() {
        // Read from SpUtil when send() builds the request, so a token saved after construction is
        // still used.
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        String url = "http://server.example:9909/app/v2/vehicleOrder";
        return url;
    }
}
