/*
 * Sets up the order screen for a step that is ended from the screen. The operate button is shown
 * with a fixed label, the photo, reset and skip controls are removed, and the countdown runs from
 * the step's end time. Tapping the button opens a confirmation dialog, and confirming shows a
 * progress dialog and sends an OrderOperateRequest. Its callback posts to the handler, which
 * closes the progress dialog and then either shows the error as a toast or sets
 * OrderFinishedStatus on the shared OrderStatusController.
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

public class OrderNeedEndStatus implements ActionDifferentStatus {

    private StepBean stepBean;
    /**
     * Non-null only while the confirmation is showing; both dialog buttons reset it so the next
     * tap can open a new one.
     */
    private TypicalTypeDialog dialog;
    private ProgressDialog progressDialog;
    private Context context;


    /**
     * The handler switches on these codes, and both cases dismiss the progress dialog before
     * acting.
     */
    private static final int REQUEST_SUCCESS = 10000;
    private static final int REQUEST_FAILURE = 10001;

    public OrderNeedEndStatus(Context context, StepBean stepBean) {
        this.stepBean = stepBean;
        this.context = context;
    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        btnOperateOrder.setVisibility(View.VISIBLE);
        btnOperateOrder.setText("结束当前步骤");
        // Each call replaces the click listener, so applying this status again does not stack
        // handlers.
        btnOperateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v);
            }
        });
    }

    @Override
    public void icTakePhotoChanged(ImageView icTakePhoto) {
        icTakePhoto.setVisibility(View.GONE);
    }

    @Override
    public void llResetOrSkipChanged(LinearLayout llResetOrSkip) {
        llResetOrSkip.setVisibility(View.GONE);
    }

    @Override
    public void rlSkipOrderChanged(RelativeLayout rlSkipOrder) {
        rlSkipOrder.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderChanged(TextView tvInstruct) {
        tvInstruct.setText(stepBean.getNote());
    }

    @Override
    public void tvOrderStepChanged(TextView tvOrderStep) {
        tvOrderStep.setVisibility(View.VISIBLE);
        // Concatenating with an empty string always passes a String to setText. A numeric step is
        // shown as its digits, and a null value would appear as the text null.
        tvOrderStep.setText("" + stepBean.getOrderStep());
    }

    @Override
    public void tvOrderTimeCountChanged(TextView tvOrderTimCount, TimeCountUtil timeCountUtil) {
        // Without a timer nothing happens, and the label keeps its current visibility.
        if (timeCountUtil != null) {
            timeCountUtil.start(new TimeCountBean(0, stepBean.getEndTime(), 0));
            tvOrderTimCount.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void tvTitleChanged(TextView textView) {
        
    }

    private void showDialog(View v) {
        if (dialog == null) {
            // The dialog is built from the tapped view's context, while the request and the
            // progress dialog use the context given to the constructor.
            dialog = new TypicalTypeDialog(v.getContext())
                    .setTitleText("提示")
                    .setMessageText("您确定要结束本次步骤么")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dialog = null;
                            completeOrder();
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

    private void completeOrder() {
        showProgressDialog();
        // The request gets the application context rather than the screen's context.
        new OrderOperateRequest(context.getApplicationContext())
                .setOperation(1)
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Both callbacks only post messages; the dismissal and the status change
                        // happen in handleMessage on the handler's thread.
                        handler.obtainMessage(REQUEST_FAILURE, msg).sendToTarget();
                    }

                    @Override
                    public void onSuccess(String success) {
                        handler.obtainMessage(REQUEST_SUCCESS).sendToTarget();
                    }
                })
                .send();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    /**
     * Bound at construction to the Looper of the constructing thread, since it uses the
     * no-argument Handler constructor.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Success replaces this state with OrderFinishedStatus through the shared
                    // controller.
                    OrderStatusController.getInstance().setStatus(new OrderFinishedStatus());
                    break;
                case REQUEST_FAILURE:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show2((String) msg.obj);
                    break;
            }
        }
    };
}
