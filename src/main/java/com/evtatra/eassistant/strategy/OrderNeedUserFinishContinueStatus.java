/*
 * Drives the screen while a started step runs and can be ended by the user. The time view counts
 * down from the step's remaining time. The main button asks for confirmation and then sends the
 * complete request with operation 1. Its callbacks post to the handler, which dismisses the
 * loading dialog and either hands OrderFinishedStatus to OrderStatusController or shows the
 * failure message as a toast. The title is left untouched, and the skip, reset and photo views are
 * hidden.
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

public class OrderNeedUserFinishContinueStatus implements ActionDifferentStatus {

    /**
     * Handler message ids for the complete request's two outcomes.
     */
    private static final int REQUEST_SUCCESS = 10000;
    private static final int REQUEST_FAILURE = 10001;
    private StepBean stepBean;
    private Context context;
    private ProgressDialog progressDialog;
    private TypicalTypeDialog dialog;
    /**
     * Created on the thread that builds this object, so request results are handled on that
     * thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_SUCCESS: {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // A successful completion always moves to OrderFinishedStatus and reads no
                    // step flags.
                    OrderStatusController.getInstance().setStatus(new OrderFinishedStatus());
                }
                break;
                case REQUEST_FAILURE:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // msg.obj carries the failure message from onFailure.
                    ToastUtil.show2((String) msg.obj);
                    break;
            }
        }
    };

    public OrderNeedUserFinishContinueStatus(Context context,StepBean stepBean) {
        this.stepBean = stepBean;
        this.context = context;
    }

    /**
     * The title is not changed, so it keeps whatever an earlier status set.
     */
    @Override
    public void tvTitleChanged(TextView tvTitle) {

    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        btnOperateOrder.setVisibility(View.VISIBLE);
        btnOperateOrder.setText("结束当前步骤");
        btnOperateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    @Override
    public void tvOrderChanged(TextView view) {
        view.setText(stepBean.getNote());
    }

    @Override
    public void llResetOrSkipChanged(LinearLayout view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void rlSkipOrderChanged(RelativeLayout view) {
        // Skipping is not offered while the step is running.
        view.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderStepChanged(TextView view) {
        view.setVisibility(View.VISIBLE);
        // The concatenation makes the argument a String, so the CharSequence overload of setText
        // is used.
        view.setText("" + stepBean.getOrderStep());
    }

    @Override
    public void tvOrderTimeCountChanged(TextView view, TimeCountUtil timeCountUtil) {
        // Remaining step time is split by 60. For example, 135 gives minutes 2 and seconds 15. A
        // negative value gives negative parts.
        int minutes = stepBean.getResidueStepTime() / 60;
        int seconds = stepBean.getResidueStepTime() % 60;
        // The countdown starts from the split remaining time, and the view is made visible
        // afterwards.
        timeCountUtil.start(new TimeCountBean(0,minutes,seconds));
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void icTakePhotoChanged(ImageView ic) {
        ic.setVisibility(View.GONE);
    }

    //订单完成
    private void completeOrder() {
        //显示loading
        showProgressDialog();
        // Operation 1 is the complete request, sent with the application context.
        new OrderOperateRequest(context
                .getApplicationContext())
                .setOperation(1)
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onSuccess(String body) {
                        //订单完成成功
                        handler.obtainMessage(REQUEST_SUCCESS)
                                .sendToTarget();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        //订单完成失败，显示失败原因
                        handler.obtainMessage(REQUEST_FAILURE, message)
                                .sendToTarget();
                    }
                })
                .send();
    }

    private void showProgressDialog() {
        // A new loading dialog is made each time, and the handler dismisses the latest one.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    private void showDialog() {
        // Only one confirmation can be open at a time; both buttons clear the field so the next
        // tap builds a new one.
        if (dialog == null) {
            dialog = new TypicalTypeDialog(this.context)
                    .setTitleText("提示")
                    .setMessageText("您确定要结束本次步骤么")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses and clears the dialog before sending, so the confirmation
                            // cannot be reused during the request.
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
}
