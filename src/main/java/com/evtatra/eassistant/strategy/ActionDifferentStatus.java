/*
 * Contract for one order-step state: each method gets one control of the order screen and sets its
 * visibility, text or click handling for that state.
 */
package com.evtatra.eassistant.strategy;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.util.time.TimeCountUtil;

public interface ActionDifferentStatus {
    void btnOperateOrderChanged(Button btnOperateOrder);

    void icTakePhotoChanged(ImageView icTakePhoto);

    void llResetOrSkipChanged(LinearLayout llResetOrSkip);

    void rlSkipOrderChanged(RelativeLayout rlSkipOrder);

    void tvOrderChanged(TextView tvInstruct);

    void tvOrderStepChanged(TextView tvOrderStep);

    /**
     * Also gets the countdown helper, so a state can start or stop the timer as well as show or
     * hide its label.
     */
    void tvOrderTimeCountChanged(TextView tvOrderTimeCount, TimeCountUtil timeCountUtil);

    void tvTitleChanged(TextView textView);
}
