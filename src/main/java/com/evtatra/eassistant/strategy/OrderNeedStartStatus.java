/*
 * Drives the screen for a step that is waiting to start. Each ActionDifferentStatus callback sets
 * up one view from the StepBean. The main button sends the start request, and the skip area, when
 * the step allows it, asks for confirmation and then sends the skip request. Request callbacks
 * only post messages to the handler. The handler dismisses the loading dialog, updates the newest
 * stored step through StepDao and hands the next status object to OrderStatusController, while a
 * FINISH step instead reopens HomeActivity. icTakePhotoChanged can switch to the prepared-picture
 * status before any request is sent.
 */
package com.evtatra.eassistant.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.activity.HomeActivity;
import com.evtatra.eassistant.database.dao.FlowDao;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.OrderOperateRequest;
import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.strategy.controller.OrderStatusController;
import com.evtatra.eassistant.util.SpUtil;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.time.TimeCountUtil;
import com.evtatra.eassistant.widget.ProgressDialog;
import com.evtatra.eassistant.widget.TypicalTypeDialog;

import java.lang.ref.WeakReference;

public class OrderNeedStartStatus implements ActionDifferentStatus {

    /**
     * Handler message ids; REQUEST_FAILURE is shared by the start and skip requests.
     */
    private static final int REQUEST_SUCCESS = 10000;
    private static final int REQUEST_FAILURE = 10001;
    private static final int REQUEST_SKIP_SUCCESS = 10002;
    /**
     * Step data read by every view callback and passed on to whichever status comes next.
     */
    private StepBean stepBean;
    /**
     * Used for dialogs, SpUtil and launching HomeActivity; the FINISH path also casts it to
     * Activity.
     */
    private Context context;
    /**
     * Points at the most recent loading dialog; showProgressDialog replaces it and each handler
     * branch dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-null only while the skip confirmation is open.
     */
    private TypicalTypeDialog dialog;
    private TApplication application;
    private StepDao stepDao;
    private FlowDao flowDao;

    public OrderNeedStartStatus(Context context, StepBean stepBean) {
        this.context = context;
        this.application = (TApplication) context.getApplicationContext();
        this.stepBean = stepBean;

        Log.i("翼测", stepBean.toString());

        // The DAOs get a weak reference to the application context rather than the context passed
        // in.
        WeakReference<Context> contextWeakReference = new WeakReference<>(context.getApplicationContext());
        this.flowDao = FlowDao.getInstance(contextWeakReference);
        this.stepDao = StepDao.getInstance(contextWeakReference);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so posted
     * work runs there and not on the request callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_SUCCESS: {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // Marks the step whose id searchLatestStepId returns with state 2 before the
                    // next status is chosen.
                    stepDao.updateStateByStepId(
                            stepDao.searchLatestStepId(),
                            2);
                    // Stores a true order countdown flag through SpUtil.
                    SpUtil.getInstance(context).setOrderCountDown(true);

                    // TextUtils.equals tolerates a null code. FINISH is checked first, and the
                    // return skips every status branch below.
                    if (TextUtils.equals(stepBean.getCode(), "FINISH")) {
                        Intent intent = new Intent(context,HomeActivity.class);
                        // The two flags are distinct bits, so + gives the same value as |;
                        // HomeActivity starts in a cleared task and receives isFinished true.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK+Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("isFinished",true);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                        return;
                    }

                    // isTestPhoto wins over isEnd. For example, isTestPhoto 0 with isEnd 1 gives
                    // OrderNeedEndStatus, and both 0 gives OrderHasConfirmedStatus.
                    if (stepBean.getIsTestPhoto() == 1) {
                        OrderStatusController.getInstance().setStatus(new NeedUploadTestingPictureStatus(context,stepBean));
                    } else {
                        if (stepBean.getIsEnd() == 1) {
                            OrderStatusController.getInstance().setStatus(new OrderNeedEndStatus(context,stepBean));
                        } else {
                            OrderStatusController.getInstance().setStatus(new OrderHasConfirmedStatus(stepBean));
                        }
                    }
                }
                break;
                case REQUEST_FAILURE:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // msg.obj is the message string passed to onFailure.
                    ToastUtil.show2((String) msg.obj);
                    break;
                case REQUEST_SKIP_SUCCESS:
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    // A skip marks the latest step with state 4 and goes straight to
                    // OrderFinishedStatus without looking at the step flags.
                    stepDao.updateStateByStepId(
                            stepDao.searchLatestStepId(),
                            4);
                    OrderStatusController.getInstance().setStatus(
                            new OrderFinishedStatus());
                    break;
            }
        }
    };

    //订单开始
    private void notifyServerOrderStart() {
        //显示loading
        showProgressDialog();
        // Operation 0 is the start request. Both callbacks only post to the handler, which does
        // the UI work.
        new OrderOperateRequest(context.getApplicationContext())
                .setOperation(0)
                .setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onSuccess(String body) {
                        //订单确认成功，显示当前步骤
                        handler.obtainMessage(REQUEST_SUCCESS)
                                .sendToTarget();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        //订单确认失败，显示失败原因
                        handler.obtainMessage(REQUEST_FAILURE, message)
                                .sendToTarget();
                    }
                })
                .send();
    }

    @Override
    public void tvTitleChanged(TextView view) {
        // If no flow is stored, the title is left as it was. Otherwise it reads as the step name
        // followed by the licence plate in parentheses.
        if (flowDao.searchLatestFlow() != null) {
            view.setText(stepBean.getName() + "(" + flowDao.searchLatestFlow().getLicensePlate() +")");
        }
    }


    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        // A FINISH step gets the confirm-end label and any other step the ready label, but both
        // send the same start request.
        if (stepBean.getCode().equals("FINISH")) {
            btnOperateOrder.setText("确认检测结束");
        } else {
            btnOperateOrder.setText("准备就绪");
        }
        btnOperateOrder.setVisibility(View.VISIBLE);
        btnOperateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyServerOrderStart();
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
        // isJump 1 shows the skip area. Any other value makes it INVISIBLE, which keeps its layout
        // space, unlike GONE.
        if (stepBean.getIsJump() == 1) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void tvOrderStepChanged(TextView view) {
        view.setVisibility(View.VISIBLE);
        view.setText(stepBean.getOrderStep());
    }

    @Override
    public void tvOrderTimeCountChanged(TextView view, TimeCountUtil timeCountUtil) {
        // Clears the text and stops the countdown, since the step has not started.
        view.setText("");
        timeCountUtil.stop();
    }

    @Override
    public void icTakePhotoChanged(ImageView ic) {
        // isBeforePhoto 1 replaces the whole status at once and 0 hides the icon. Any other value
        // leaves the icon as it was.
        if (stepBean.getIsBeforePhoto() == 1) {
            OrderStatusController.getInstance().setStatus(
                    new NeedUploadPreparedPictureStatus(context,stepBean));
        } else if (stepBean.getIsBeforePhoto() == 0){
            ic.setVisibility(View.INVISIBLE);
        }

    }

    private void showProgressDialog() {
        // Builds a new dialog on every call; the field keeps only the latest one.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    private void showDialog() {
        // The null guard stops a second confirmation from opening while one is shown. Both buttons
        // reset the field so the next tap builds a fresh dialog.
        if (dialog == null) {
            dialog = new TypicalTypeDialog(context)
                    .setTitleText("提示")
                    .setMessageText("如跳过该步骤，该步骤将无法再次测试")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses and clears the dialog before skip() runs, so a later tap
                            // can open it again.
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
        // Operation 2 is the skip request; its success goes to REQUEST_SKIP_SUCCESS and its
        // failure to the shared REQUEST_FAILURE.
        new OrderOperateRequest(context.getApplicationContext())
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
