/*
 * Requests the result for the latest step's instruction. It sends the step id captured at
 * construction and the current random event id. Building the body also copies that event id into
 * SpUtil's result slot, so the id sent and the id kept for the result match.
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
 * Requests the result for the latest step's instruction.
 */
public class OrderResultRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private Context context;
    private TApplication application;
    private StepDao stepDao;
    private String latestStepId;

    public OrderResultRequest(Context context) {
        super(context);
        this.context = context;
        // The passed context itself is cast, so the constructor must receive the TApplication
        // instance.
        this.application = (TApplication) context;
        this.stepDao = StepDao.getInstance(new WeakReference<Context>(context));
        this.latestStepId = stepDao.searchLatestStepId();
    }

    public OrderResultRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        FormBody formBody = new FormBody.Builder()
                .add("instructionId", latestStepId)
                .add("eventId", SpUtil.getInstance(context).getRandomId())
                .build();

        // Runs whenever the body is built, which BaseRequest does twice per send(); both passes
        // store the same value. With no network, send() never builds the body, so nothing is
        // copied.
        SpUtil.getInstance(context).setRandomIdForResult(SpUtil.getInstance(context).getRandomId());


        return formBody;
    }

    @Override
    public String getToken() {
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        String url = "http://server.example:9909/app/v2/cmdResult";
        return url;
    }
}
