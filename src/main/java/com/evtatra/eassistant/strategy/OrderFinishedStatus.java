/*
 * Puts the order screen into its finished state: action controls are hidden, the instruction shows
 * a fixed waiting message and the countdown is stopped. It holds no step data, so the other
 * statuses can create it with no arguments when their request succeeds.
 */
package com.evtatra.eassistant.strategy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.util.time.TimeCountUtil;

public class OrderFinishedStatus implements ActionDifferentStatus {

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        btnOperateOrder.setVisibility(View.GONE);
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
        // INVISIBLE keeps the skip area's space, while the other controls collapse with GONE.
        rlSkipOrder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void tvOrderChanged(TextView tvInstruct) {
        tvInstruct.setText("请耐心等待指令下发...");
    }

    @Override
    public void tvOrderStepChanged(TextView tvOrderStep) {
        tvOrderStep.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderTimeCountChanged(TextView tvOrderTimCount, TimeCountUtil timeCountUtil) {
        // With no timer the label is left as it is; with one, the timer is stopped before its
        // label is removed.
        if (timeCountUtil != null) {
            timeCountUtil.stop();
            tvOrderTimCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void tvTitleChanged(TextView textView) {

    }
}
