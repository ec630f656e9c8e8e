/*
 * Sets up the order screen for a step that waits for a prepared picture. The operate button is
 * hidden but keeps its space, and the photo icon opens UploadPictureActivity with the step and
 * isTesting set to false. The instruction and step texts come from the StepBean. Methods that get
 * a null view show a toast instead of failing. The skip, countdown and title controls are left
 * untouched.
 */
package com.evtatra.eassistant.strategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.activity.UploadPictureActivity;
import com.evtatra.eassistant.request.bean.StepBean;
import com.evtatra.eassistant.util.ToastUtil;
import com.evtatra.eassistant.util.time.TimeCountUtil;

public class NeedUploadPreparedPictureStatus implements ActionDifferentStatus {

    private Context context;
    private Activity activity;

    private StepBean stepBean;

    /**
     * The context must be an Activity, because this cast throws otherwise and the photo click
     * later needs the Activity to start another activity for a result.
     */
    public NeedUploadPreparedPictureStatus(Context context, StepBean stepBean) {
        this.context = context;
        this.activity = ((Activity) context);
        this.stepBean = stepBean;
    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        if (btnOperateOrder == null) {
            ToastUtil.show2("如发现页面异常，请重启程序，刷新此页面");
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so neighbouring views stay
            // where they are.
            btnOperateOrder.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void icTakePhotoChanged(ImageView icTakePhoto) {
        if (icTakePhoto == null) {
            ToastUtil.show2("如发现页面异常，请重启程序，刷新此页面");
        } else {
            icTakePhoto.setVisibility(View.VISIBLE);
            icTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UploadPictureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stepBean", stepBean);
                    bundle.putBoolean("isTesting", false);
                    intent.putExtras(bundle);
                    // The result comes back to that activity under request code 14001.
                    // NeedUploadTestingPictureStatus uses the same code, so only the isTesting
                    // extra differs between the two.
                    activity.startActivityForResult(intent, 14001);
                }
            });
        }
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
        if (tvInstruct == null) {
            ToastUtil.show2("如发现页面异常，请重启程序，刷新此页面");
        } else {
            tvInstruct.setText(stepBean.getNote());
            tvInstruct.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void tvOrderStepChanged(TextView tvOrderStep) {
        if (tvOrderStep == null) {
            ToastUtil.show2("如发现页面异常，请重启程序，刷新此页面");
        } else {
            // Only the text changes here; the view keeps whatever visibility it already had.
            tvOrderStep.setText(stepBean.getOrderStep());
        }
    }

    @Override
    public void tvOrderTimeCountChanged(TextView tvOrderTimCount, TimeCountUtil timeCountUtil) {
    }


    @Override
    public void tvTitleChanged(TextView textView) {

    }
}
