/*
 * Puts the screen into a waiting state after a skip or reset succeeds. The note asks the user to
 * wait for the next instruction, and the main button, reset/skip row, skip area, step number and
 * photo icon are all hidden.
 */
package com.evtatra.eassistant.strategy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.util.time.TimeCountUtil;

public class SkipOrResetSuccessStatus implements ActionDifferentStatus {
    @Override
    public void tvTitleChanged(TextView view) {

    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        btnOperateOrder.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderChanged(TextView view) {
        view.setText("请耐心等待指令下发...");
    }

    @Override
    public void llResetOrSkipChanged(LinearLayout view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void rlSkipOrderChanged(RelativeLayout view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void tvOrderStepChanged(TextView view) {
        view.setVisibility(View.GONE);
    }

    /**
     * The timer and its text are left alone, so a countdown started by an earlier status is not
     * stopped here.
     */
    @Override
    public void tvOrderTimeCountChanged(TextView view, TimeCountUtil timeCountUtil) {

    }

    @Override
    public void icTakePhotoChanged(ImageView ic) {
        ic.setVisibility(View.GONE);
    }

}
