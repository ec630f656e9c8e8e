/*
 * Sends the user's mileage, state of charge and capacity as a URL-encoded form tied to the latest
 * step. The step id is read from StepDao once in the constructor. The three readings come from
 * setInputValues, which must be called before the body is built. An empty capacity is sent as
 * "-1", so the capacity field is always present in the form.
 */
package com.evtatra.eassistant.request;

import android.content.Context;
import android.text.TextUtils;

import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import java.lang.ref.WeakReference;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class UserInputRequest extends BaseRequest {

    private Context context;

    private RequestCallBackListener callBackListener;
    private StepDao stepDao;

    private String latestStepId;
    private String mileage;
    private String stateOfCharge;
    private String capacity;

    public UserInputRequest(Context context) {
        super(context);
        this.context = context;
        stepDao = StepDao.getInstance(new WeakReference<>(this.context));
        // Captured at construction; a step recorded later does not change what this request sends.
        latestStepId = stepDao.searchLatestStepId();
    }

    public UserInputRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    /**
     * Values are stored as given, with no parsing or range checks. mileage goes out as "mil", soc
     * as "soc" and capacity as "capacity".
     */
    public UserInputRequest setInputValues(String mileage, String soc, String capacity) {
        this.mileage = mileage;
        this.stateOfCharge = soc;
        this.capacity = capacity;
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        RequestBody body;
        // TextUtils.isEmpty is true for both null and "", so either one sends capacity=-1; any
        // other text, such as "60", is sent unchanged. The two branches differ only in that one
        // field.
        if (TextUtils.isEmpty(capacity)) {
            body = new FormBody.Builder()
                    .add("instructionId", latestStepId)
                    .add("mil", mileage)
                    .add("soc", stateOfCharge)
                    .add("capacity", "-1")
                    .build();
        } else {
            body = new FormBody.Builder()
                    .add("instructionId", latestStepId)
                    .add("mil", mileage)
                    .add("soc", stateOfCharge)
                    .add("capacity", capacity)
                    .build();
        }
        return body;
    }

    @Override
    public String getToken() {
        SpUtil spUtil = SpUtil.getInstance(context);
        return spUtil.getToken();
    }

    @Override
    public String getUrl() {
        return "http://api.example:9909/app/v2/userInput";
    }
}
