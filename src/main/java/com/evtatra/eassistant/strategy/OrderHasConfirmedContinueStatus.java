/*
 * Sets up the order screen for a confirmed step that resumes with time left. The countdown starts
 * from the step's remaining seconds, and a skip control is offered when the step allows it.
 * Skipping goes through a confirmation dialog, then shows a progress dialog and sends an
 * OrderOperateRequest. The request's callback posts a message to the handler, which closes the
 * progress dialog. It then either shows the error as a toast or moves the shared
 * OrderStatusController to OrderFinishedStatus.
 */
package com.evtatra.eassistant.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.request.OrderOperateRequest;
import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.strategy.controller.OrderStatusController;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.time.TimeCountBean;
import com.evtatra.eassistant.util.time.TimeCountUtil;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;

public class OrderHasConfirmedContinueStatus implements ActionDifferentStatus {

    private StepBean stepBean;
    private Context context;
    /**
     * Non-null only while the skip confirmation is showing; the guard in showSkipDialog relies on
     * both dialog buttons setting it back to null.
     */
    private TypicalTypeDialog dialog;
    private ProgressDialog progressDialog;

    /**
     * These are the message codes read by handleMessage; a message with any other code falls
     * through the switch and does nothing.
     */
    private static final int REQUEST_SUCCESS = 10000;
    private static final int REQUEST_FAILURE = 10001;
    private static final int REQUEST_SKIP_SUCCESS = 10002;

    public OrderHasConfirmedContinueStatus(Context context, StepBean stepBean) {
        this.context = context;
        this.stepBean = stepBean;
    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        btnOperateOrder.setVisibility(View.GONE);
    }

    @Override
    public void icTakePhotoChanged(ImageView icTakePhoto) {

    }

    @Override
    public void llResetOrSkipChanged(LinearLayout llResetOrSkip) {
        llResetOrSkip.setVisibility(View.GONE);
    }

    @Override
    public void rlSkipOrderChanged(RelativeLayout rlSkipOrder) {
        // Only getIsJump() equal to 1 shows the skip area. Any other value hides it with GONE and
        // attaches no listener.
        if (stepBean.getIsJump() == 1) {
            rlSkipOrder.setVisibility(View.VISIBLE);
            rlSkipOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSkipDialog();
                }
            });
        } else {
            rlSkipOrder.setVisibility(View.GONE);
        }
    }

    @Override
    public void tvOrderChanged(TextView tvInstruct) {
        tvInstruct.setText(stepBean.getNote());
    }

    @Override
    public void tvOrderStepChanged(TextView tvOrderStep) {
        tvOrderStep.setText(stepBean.getOrderStep());
    }

    @Override
    public void tvOrderTimeCountChanged(TextView tvOrderTimCount, TimeCountUtil timeCountUtil) {
        tvOrderTimCount.setVisibility(View.VISIBLE);
        // The remaining seconds are split by 60 into quotient and remainder for the timer: 125
        // gives 2 and 5, passed as TimeCountBean(0, 2, 5).
        int minuteTemp = stepBean.getResidueStepTime() / 60;
        int secondTemp = stepBean.getResidueStepTime() % 60;
        timeCountUtil.start(new TimeCountBean(0, minuteTemp, secondTemp));
    }

    @Override
    public void tvTitleChanged(TextView textView) {

    }

    private void showSkipDialog() {
        // The null check stops a second tap from opening another dialog while one is already open.
        if (dialog == null) {
            dialog = new TypicalTypeDialog(context)
                    .setTitleText("提示")
                    .setMessageText("跳过此步骤可能会影响整体测试结果，请确认是否跳过")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dialog = null;
                            skip();
                        }
                    })
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    });
            dialog.show();
        }
    }

    private void showProgressDialog() {
        // A new progress dialog is made for each skip; the handler dismisses the most recent one.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    private void skip() {
        showProgressDialog();
        new OrderOperateRequest(context.getApplicationContext())
                .setOperation(2)
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // The callback does no UI work itself. It posts to the handler, so the
                        // dialog dismissal and the status change run on the handler's thread.
                        handler.obtainMessage(REQUEST_FAILURE,msg).sendToTarget();
                    }

                    @Override
                    public void onSuccess(String success) {
                        handler.obtainMessage(REQUEST_SKIP_SUCCESS).sendToTarget();
                    }
                })
                .send();
    }



    /**
     * Created with the no-argument constructor during field setup, so it is bound to the Looper of
     * the thread that constructs this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_FAILURE:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show2((String) msg.obj);
                    break;
                case REQUEST_SKIP_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // After a successful skip, the whole screen switches to the finished state
                    // through the shared controller.
                    OrderStatusController.getInstance().setStatus(new OrderFinishedStatus());
                    break;
            }
        }
    };
}
