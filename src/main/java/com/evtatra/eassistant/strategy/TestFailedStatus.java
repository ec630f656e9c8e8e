/*
 * Shows a failed test: the note tells the user to retest or skip, the reset/skip row is shown, and
 * the main button, skip area, step number, photo icon and time view are hidden. The title is left
 * unchanged.
 */
package com.evtatra.eassistant.strategy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.util.time.TimeCountUtil;

public class TestFailedStatus implements ActionDifferentStatus {
    @Override
    public void tvTitleChanged(TextView view) {

    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        btnOperateOrder.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderChanged(TextView view) {
        view.setText("测试失败，请根据需要，点击下方重测或者跳过按钮");
    }

    @Override
    public void llResetOrSkipChanged(LinearLayout view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void rlSkipOrderChanged(RelativeLayout view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderStepChanged(TextView view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderTimeCountChanged(TextView view,TimeCountUtil timeCountUtil) {
        // Stops the countdown as well as hiding its text, unlike statuses that only change
        // visibility.
        timeCountUtil.stop();
        view.setVisibility(View.GONE);
    }

    @Override
    public void icTakePhotoChanged(ImageView ic) {
        ic.setVisibility(View.GONE);
    }
}
