/*
 * Posts a state number and the latest stored step's id to the app-operate endpoint. The state is
 * chosen with setState before send(). The step is looked up from StepDao each time the body is
 * built, not when the object is created.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import java.lang.ref.WeakReference;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SkipOrResetStepRequest extends BaseRequest {
    private RequestCallBackListener callBackListener;
    private Context context;
    private StepDao stepDao;
    /**
     * An unset state is sent as "0"; any other int is sent as its decimal string.
     */
    private int state;

    public SkipOrResetStepRequest(Context context) {
        super(context);
        this.context = context;
        this.stepDao = StepDao.getInstance(new WeakReference<Context>(context));
    }

    public SkipOrResetStepRequest setState(int state) {
        this.state = state;
        return this;
    }

    public SkipOrResetStepRequest setCallBackListener(RequestCallBackListener callBackListener) {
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
        // Queried twice, once for the null check and once for the id. With no stored step, an
        // empty instructionId is sent.
        if(stepDao.searchLatestStep() != null) {
            id = stepDao.searchLatestStep().getId();
        } else {
            id = "";
        }
        return new FormBody.Builder()
                .add("state", state+"")
                .add("instructionId", id)
                .build();
    }

    @Override
    public String getToken() {
        return SpUtil.getInstance(context).getToken();
    }

    @Override
    public String getUrl() {
        return "http://server.example:9909/app/v2/appOperate";
    }
}
