/*
 * Sends a URL-encoded form with two yes/no flags for the latest step. setConfirmFlags turns the
 * booleans into "1" or "0" strings, and getRequestBody pairs them with the step id that StepDao
 * returns at the moment the body is built. That timing differs from UserInputRequest, which fixes
 * its step id in the constructor.
 */
package com.evtatra.eassistant.request;

import android.content.Context;

import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.util.SpUtil;

import java.lang.ref.WeakReference;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class UserConfirmRequest extends BaseRequest {

    private Context context;

    private RequestCallBackListener callBackListener;
    private StepDao stepDao;

    private String onlineFlag;
    private String fullPowerFlag;

    public UserConfirmRequest(Context context) {
        super(context);
        this.context = context;
        // StepDao receives the application context rather than the one passed in, so the weak
        // reference points at a context that lives as long as the app.
        stepDao = StepDao.getInstance(new WeakReference<Context>(this.context.getApplicationContext()));
    }

    public UserConfirmRequest setCallBackListener(RequestCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }

    /**
     * Maps true to "1" and false to "0"; for example, (true, false) sends isOnline=1 and
     * isFullPower=0. It must be called before getRequestBody so that both flags are set.
     */
    public UserConfirmRequest setConfirmFlags(boolean isOnline, boolean isFullPower) {
        if (isOnline) {
            onlineFlag = "1";
        } else {
            onlineFlag = "0";
        }
        if (isFullPower) {
            fullPowerFlag = "1";
        } else {
            fullPowerFlag = "0";
        }
        return this;
    }

    @Override
    public RequestCallBackListener getCallBackListener() {
        return callBackListener;
    }

    @Override
    public RequestBody getRequestBody() {
        // Looked up on every build, so the id reflects what the DAO holds when the body is made,
        // not when the request was constructed.
        String latestInstructionId = stepDao.searchLatestStepId();

        FormBody.Builder requestBodyBuilder = new FormBody.Builder();
        return requestBodyBuilder.add("instructionId", latestInstructionId)
                .add("isOnline", onlineFlag)
                .add("isFullPower", fullPowerFlag)
                .build();
    }

    @Override
    public String getToken() {
        SpUtil spUtil = SpUtil.getInstance(context);
        return spUtil.getToken();
    }

    @Override
    public String getUrl() {
        return "http://api.example:9909/app/v2/userConfirm";
    }
}
