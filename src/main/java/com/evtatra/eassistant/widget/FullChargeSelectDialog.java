/*
 * Two-sided flip dialog for the full-charge test. The select side asks whether the vehicle stays
 * online and whether SOC can reach 100%. The ensure button requires both answers, copies them into
 * highlighted labels and picks actionType: 0 (start) only when both are yes, otherwise 2 (skip).
 * It then flips to the confirm side. Tapping confirm shows a progress dialog and sends
 * UserConfirmRequest with the two answers. Its success (1002) sends OrderOperateRequest with
 * actionType, whose success dismisses the dialog and posts 1003 to set the order status. Failures
 * post 1000, and retry flips back to the select side.
 */
package com.evtatra.eassistant.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.request.OrderOperateRequest;
import com.evtatra.eassistant.request.UserConfirmRequest;
import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.request.interfaces.RequestCallBackListener;
import com.evtatra.eassistant.strategy.OrderFinishedStatus;
import com.evtatra.eassistant.strategy.OrderHasConfirmedStatus;
import com.evtatra.eassistant.strategy.controller.OrderStatusController;
import com.evtatra.eassistant.util.ToastUtil;

public class FullChargeSelectDialog extends Dialog {

    private RadioGroup fullPowerGroup, onlineGroup;
    private Button ensureButton;
    private LinearLayout selectLayout, ensureLayout;
    private TextView onlineLabel, fullChargeLabel, ensureLabel, retryView, startOrSkipLabel;
    private AnimatorSet inAnimatorSet, outAnimatorSet;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private Context context;
    private StepBean step;
    /**
     * The answered flags turn true on the first check in each group and are never reset; online
     * and fullSoc hold the latest choice.
     */
    private boolean onlineAnswered, fullAnswered, online, fullSoc;

    /**
     * 0:开始满电测试；2:跳过满电测试
     */
    private int actionType;
    /**
     * True while the confirm side is showing, so flip knows which side to rotate out.
     */
    private boolean flipped;

    //handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On failure the dialog stays on the confirm side, so tapping confirm again
                // resends the request.
                case 1000:  //失败
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.show2((String) msg.obj);
                    break;
                case 1001:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if(actionType == 0) {
                        OrderStatusController.getInstance().setStatus(new OrderFinishedStatus());
                    } else if(actionType == 2) {
                        OrderStatusController.getInstance().setStatus(new OrderHasConfirmedStatus(step));
                    }
                    break;
                // The progress dialog stays up through the second request, because nothing is
                // dismissed at this step.
                case 1002:  //满电结果确认成功
                    requestOrderOperate(actionType);
                    break;
                // actionType 0 sets OrderHasConfirmedStatus(step), and actionType 2 sets
                // OrderFinishedStatus.
                case 1003:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if(actionType == 0) {
                        OrderStatusController.getInstance().setStatus(new OrderHasConfirmedStatus(step));
                    } else if(actionType == 2) {
                        OrderStatusController.getInstance().setStatus(new OrderFinishedStatus());
                    }
                    break;
            }
        }
    };

    public FullChargeSelectDialog(final Context context, StepBean step) {
        super(context, R.style.KevinDialogStyle);
        this.context = context;
        this.step = step;
        this.inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_charge_full_jump, null);
        // Views must be bound before initAnimators and setCameraDistances, which use the buttons
        // and both layouts.
        bindViews(root);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        initAnimators();
        setCameraDistances();
    }

    /**
     * operation is the actionType chosen on the ensure button, so it is 0 to start the test or 2
     * to skip it.
     */
    private void requestOrderOperate(int operation) {
        OrderOperateRequest operateRequest = new OrderOperateRequest(context.getApplicationContext());
        operateRequest.setOperation(operation).setCallBackListener(new RequestCallBackListener() {
            @Override
            public void onFailure(int errCode, String message) {
                handler.obtainMessage(1000, message).sendToTarget();
            }

            @Override
            public void onSuccess(String data) {
                // The dialog is dismissed before 1003 is posted; the handler still processes the
                // message and sets the order status.
                dismiss();
                handler.obtainMessage(1003).sendToTarget();
            }
        }).send();
    }

    private void bindViews(View root) {
        onlineGroup = (RadioGroup) root.findViewById(R.id.rp_is_online);
        fullPowerGroup = (RadioGroup) root.findViewById(R.id.rp_is_full_power);
        ensureButton = (Button) root.findViewById(R.id.btn_ensure);
        selectLayout = (LinearLayout) root.findViewById(R.id.ll_select);
        onlineLabel = (TextView) root.findViewById(R.id.tv_is_online);
        fullChargeLabel = (TextView) root.findViewById(R.id.tv_is_full_charge);
        ensureLabel = (TextView) root.findViewById(R.id.tv_ensure);
        retryView = (TextView) root.findViewById(R.id.tv_retry);
        startOrSkipLabel = (TextView) root.findViewById(R.id.tv_start_or_skip);
        ensureLayout = (LinearLayout) root.findViewById(R.id.ll_select_ensure);
        setListeners(root);
    }

    /**
     * Each call replaces the field with a new dialog, so the handler dismisses only the most
     * recent one.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
    }

    private void setListeners(final View root) {
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both radio groups must have been checked at least once before the dialog can
                // flip.
                if (!onlineAnswered || !fullAnswered) {
                    ToastUtil.show2("请确认对应的选项");
                } else {
                    if (online) {
                        setHighlightText(onlineLabel, "1.车辆满电后是否在线?是");
                    } else {
                        setHighlightText(onlineLabel, "1.车辆满电后是否在线?否");
                    }
                    if (fullSoc) {
                        setHighlightText(fullChargeLabel, "2.车辆SOC是否能达到100%?是");
                    } else {
                        setHighlightText(fullChargeLabel, "2.车辆SOC是否能达到100%?否");
                    }
                    // For example, online yes with SOC no gives the skip prompt and actionType 2.
                    if (online && fullSoc) {
                        startOrSkipLabel.setText("您确定要开始满电测试么?");
                        actionType = 0;
                    } else {
                        startOrSkipLabel.setText("您确定要跳过满电测试么?");
                        actionType = 2;
                    }
                    flip();
                }
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip();
            }
        });

        // The confirm request sends the answers held in online and fullSoc at the moment of the
        // tap.
        ensureLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendConfirm();
            }

            private void sendConfirm() {
                showProgress();
                UserConfirmRequest confirm = new UserConfirmRequest(context.getApplicationContext());
                confirm.setConfirmFlags(online, fullSoc).setCallBackListener(new RequestCallBackListener() {
                    @Override
                    public void onFailure(int errCode, String message) {
                        handler.obtainMessage(1000, message).sendToTarget();
                    }

                    @Override
                    public void onSuccess(String data) {
                        handler.obtainMessage(1002).sendToTarget();
                    }
                }).send();
            }

        });

        onlineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onlineAnswered = true;
                RadioButton radioButton = (RadioButton) root.findViewById(checkedId);
                String text = radioButton.getText().toString();
                // Only a button whose text is exactly "是" counts as yes; any other label sets
                // false.
                if (TextUtils.equals(text, "是")) {
                    online = true;
                } else {
                    online = false;
                }
            }
        });

        fullPowerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                fullAnswered = true;
                RadioButton radioButton = (RadioButton) root.findViewById(checkedId);
                // Only the SOC group recolours the checked button; the online group leaves text
                // colours unchanged.
                radioButton.setTextColor(Color.parseColor("#363535"));
                String text = radioButton.getText().toString();
                if (TextUtils.equals(text, "是")) {
                    fullSoc = true;
                } else {
                    fullSoc = false;
                }
            }
        });

    }

    private void initAnimators() {
        outAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.anim_out);
        inAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.anim_in);

        // Clicks on ensure and retry are disabled from the start of the out animation until the in
        // animation ends, which blocks taps during a flip.
        outAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ensureButton.setClickable(false);
                retryView.setClickable(false);
            }
        });

        inAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ensureButton.setClickable(true);
                retryView.setClickable(true);
            }
        });
    }

    /**
     * 设置动画的镜头的距离
     */
    private void setCameraDistances() {
        // The camera distance scales with screen density; at density 2 it becomes 20000. A large
        // distance reduces perspective stretching while the sides rotate.
        float distances = context.getResources().getDisplayMetrics().density * 10000;
        selectLayout.setCameraDistance(distances);
        ensureLayout.setCameraDistance(distances);
    }

    /**
     * The out animator always runs on the side now showing and the in animator on the hidden one,
     * after which flipped is toggled.
     */
    public void flip() {
        if (!flipped) {
            outAnimatorSet.setTarget(selectLayout);
            inAnimatorSet.setTarget(ensureLayout);
            outAnimatorSet.start();
            inAnimatorSet.start();
            flipped = true;
        } else {
            outAnimatorSet.setTarget(ensureLayout);
            inAnimatorSet.setTarget(selectLayout);
            outAnimatorSet.start();
            inAnimatorSet.start();
            flipped = false;
        }
    }

    public void setHighlightText(TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#45aafe"));
        // Only the last character is coloured, so in "...?是" just "是" is highlighted. The text
        // must be non-empty, because an empty string makes the span start at -1.
        spannableString.setSpan(span, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }


}
