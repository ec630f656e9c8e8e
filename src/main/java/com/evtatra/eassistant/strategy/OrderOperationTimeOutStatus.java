/*
 * Drives the screen after a step has timed out. The main button is hidden, the note asks the user
 * to wait, the time view shows a fixed 00:00, and the skip area stays open. Tapping the skip area
 * opens a confirmation, and confirming sends the skip request with operation 2. Its callbacks post
 * to the handler, which dismisses the loading dialog and either moves to OrderFinishedStatus or
 * shows the failure as a toast. The class holds no context of its own and takes it from the button
 * stored by btnOperateOrderChanged, so that callback must run before the skip area is tapped.
 */
package com.evtatra.eassistant.strategy;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.request.OrderOperateRequest;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.strategy.controller.OrderStatusController;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.time.TimeCountUtil;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;

public class OrderOperationTimeOutStatus implements ActionDifferentStatus {

    /**
     * Only failure and skip-success ids exist here, because this status sends no start or complete
     * request.
     */
    private static final int REQUEST_FAILURE = 10001;
    private static final int REQUEST_SKIP_SUCCESS = 10002;
    /**
     * The only source of a Context for the dialogs and the request; it is null until
     * btnOperateOrderChanged runs.
     */
    private Button button;
    private ProgressDialog progressDialog;
    private TypicalTypeDialog dialog;
    /**
     * Built on the constructing thread's looper, so request results are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_FAILURE:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtil.show2((String) msg.obj);
                    break;
                case REQUEST_SKIP_SUCCESS: {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    OrderStatusController.getInstance().setStatus(
                            new OrderFinishedStatus());
                }
                break;
            }
        }
    };

    @Override
    public void tvTitleChanged(TextView view) {

    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        // Keeps the button for its context before hiding it.
        this.button = btnOperateOrder;
        btnOperateOrder.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderChanged(TextView view) {
        view.setText("请耐心等待结果或者提示");
    }

    @Override
    public void llResetOrSkipChanged(LinearLayout view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void rlSkipOrderChanged(RelativeLayout view) {
        // The skip area is always offered here, whatever the step's flags.
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipDialog();
            }
        });
    }

    @Override
    public void tvOrderStepChanged(TextView view) {

    }

    @Override
    public void tvOrderTimeCountChanged(TextView view, TimeCountUtil timeCountUtil) {
        // Shows a fixed 00:00 and leaves the timer object untouched.
        view.setText("00:00");
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void icTakePhotoChanged(ImageView ic) {
        ic.setVisibility(View.GONE);
    }

    private void showProgressDialog() {
        // Takes its context from the stored button.
        progressDialog = new ProgressDialog(button.getContext());
        progressDialog.show();
    }

    private void showSkipDialog() {
        // The guard prevents a second confirmation while one is open; both buttons clear the
        // field.
        if (dialog == null) {
            dialog = new TypicalTypeDialog(button.getContext())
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

    //跳过步骤
    private void skip() {
        //显示loading
        showProgressDialog();
        // Unlike the other statuses, this request is built with the button's own context rather
        // than the application context.
        new OrderOperateRequest(button.getContext())
                .setOperation(2)
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onSuccess(String body) {
                        //跳过步骤成功
                        handler.obtainMessage(REQUEST_SKIP_SUCCESS)
                                .sendToTarget();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        //跳过步骤失败，显示失败提示
                        handler.obtainMessage(REQUEST_FAILURE, message)
                                .sendToTarget();
                    }
                })
                .send();
    }
}
