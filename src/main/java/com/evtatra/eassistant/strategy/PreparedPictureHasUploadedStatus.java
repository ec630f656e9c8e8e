/*
 * Once the prepared picture has been uploaded, shows the main button and hides the reset/skip row
 * and the photo icon; the other callbacks leave their views as they were.
 */
package com.evtatra.eassistant.strategy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.util.time.TimeCountUtil;

public class PreparedPictureHasUploadedStatus implements ActionDifferentStatus {
    @Override
    public void tvTitleChanged(TextView view) {

    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
            // Only the visibility changes here, so the button keeps the text and click listener
            // set by an earlier status.
            btnOperateOrder.setVisibility(View.VISIBLE);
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
    public void tvOrderTimeCountChanged(TextView view, TimeCountUtil timeCountUtil) {

    }

    @Override
    public void icTakePhotoChanged(ImageView ic) {
        ic.setVisibility(View.GONE);
    }


}
