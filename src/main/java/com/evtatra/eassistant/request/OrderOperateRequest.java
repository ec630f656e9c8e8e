/*
 * Posts the latest stored step's id, a fixed type of "0" and the integer given to setOperation to
 * the command-confirm endpoint. Unlike GetOrderRequest, the step is looked up each time the body
 * is built, not at construction, so a step stored after the object is created is still picked up.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import java.lang.ref.WeakReference;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Confirms an operation on the latest step's instruction.
 */
public class OrderOperateRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private Context context;
    private StepDao stepDao;
    /**
     * Defaults to 0 if setOperation is never called. It is sent as its decimal string, so 2
     * becomes "2".
     */
    private int operation;

    public OrderOperateRequest(Context context) {
        super(context);
        this.context = context;
        this.stepDao = StepDao.getInstance(new WeakReference<Context>(context));
    }

    public OrderOperateRequest setOperation(int operation) {
        this.operation = operation;
        return this;
    }

    public OrderOperateRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        String id;
        // searchLatestStep() runs twice, once for the null test and once for the id. With no
        // stored step, the id is sent as an empty string.
        if(stepDao.searchLatestStep() != null) {
            id = stepDao.searchLatestStep().getId();
        } else {
            id = "";
        }
        return new FormBody.Builder()
                .add("id", id)
                .add("type", "0")
                .add("oper", operation+"")
                .build();
    }

    @Override
    public String getToken() {
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        return "http://server.example:9909/app/v2/cmdConfirm";
    }
}
