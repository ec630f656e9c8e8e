/*
 * Posts the application's selected flow name and the latest step id to the random-events endpoint.
 * Unlike GetOrderRequest, it casts getApplicationContext(), so any context can be passed. The step
 * id is taken at construction, while the flow name is read when send() builds the body.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import java.lang.ref.WeakReference;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Get results for random events.
 */
public class GetRandomResultRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private Context context;
    private TApplication application;
    private StepDao stepDao;
    private final String latestStepId;

    public GetRandomResultRequest(Context context) {
        super(context);
        this.context = context;
        this.application = (TApplication) context.getApplicationContext();
        this.stepDao = StepDao.getInstance(new WeakReference<Context>(context));
        // Read once here; if StepDao later stores a newer step, this request still sends the old
        // id.
        this.latestStepId = stepDao.searchLatestStepId();
    }

    public GetRandomResultRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        // The selected flow is read from the application at build time, so it should be chosen
        // before send() is called.
        return new FormBody.Builder()
                .add("flowNo", application.getSelectedName())
                .add("instructionId", latestStepId)
                .build();
    }

    @Override
    public String getToken() {
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        String url = "http://server.example:9909/app/v2/randomEvents";
        return url;
    }
}
