/*
 * Handles the point after the testing picture is uploaded. The step's isEnd flag decides whether
 * the screen moves on to OrderNeedEndStatus or simply hides the main button. The reset/skip row
 * and the photo icon are hidden, and the remaining callbacks leave their views untouched.
 */
package com.evtatra.eassistant.strategy;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.strategy.controller.OrderStatusController;
import com.evtatra.eassistant.util.time.TimeCountUtil;

public class TestingPictureHasUploadedStatus implements ActionDifferentStatus {
    /**
     * Kept only to build OrderNeedEndStatus when the step is an end step.
     */
    private StepBean stepBean;
    private Context context;
    public TestingPictureHasUploadedStatus(Context context,StepBean stepBean) {
        this.stepBean = stepBean;
        this.context = context;
    }

    @Override
    public void tvTitleChanged(TextView view) {

    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        // isEnd 1 swaps the status from inside this callback and leaves the button as it is. isEnd
        // 0 hides the button, and any other value changes nothing.
        if (stepBean.getIsEnd() == 1) {
            OrderStatusController.getInstance().setStatus(new OrderNeedEndStatus(context,stepBean));
        } else if (stepBean.getIsEnd() == 0) {
            btnOperateOrder.setVisibility(View.GONE);
        }

    }

    @Override
    public void tvOrderChanged(TextView view) {

    }

    @Override
    public void llResetOrSkipChanged(LinearLayout view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void rlSkipOrderChanged(RelativeLayout view) {

    }

    @Override
    public void tvOrderStepChanged(TextView view) {

    }

    @Override
    public void tvOrderTimeCountChanged(TextView view,TimeCountUtil timeCountUtil) {

    }

    @Override
    public void icTakePhotoChanged(ImageView ic) {
        ic.setVisibility(View.GONE);
    }

}
