/*
 * Sets up the order screen for a freshly confirmed step. The operate button and reset area are
 * hidden, the instruction and step texts come from the StepBean, and the countdown starts from the
 * step's end time. The photo icon, skip area and title are left untouched.
 */
package com.evtatra.eassistant.strategy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.util.time.TimeCountBean;
import com.evtatra.eassistant.util.time.TimeCountUtil;

public class OrderHasConfirmedStatus implements ActionDifferentStatus {
    private StepBean stepBean;

    public OrderHasConfirmedStatus(StepBean stepBean) {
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
        // getEndTime fills the middle slot of TimeCountBean, the slot that
        // OrderHasConfirmedContinueStatus fills with the remaining seconds divided by 60. The
        // label is shown after the timer starts.
        timeCountUtil.start(new TimeCountBean(0, stepBean.getEndTime(), 0));
        tvOrderTimCount.setVisibility(View.VISIBLE);
    }

    @Override
    public void tvTitleChanged(TextView textView) {

    }
}
