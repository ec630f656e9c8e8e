/*
 * Sets up the order screen for a step that needs a testing picture. It works like the
 * prepared-picture state, but the photo icon sends isTesting set to true, the step label is made
 * visible, and the countdown starts from the step's end time. Null views either lead to a toast or
 * are passed over. The skip and title controls are left as they are.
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
import com.evtatra.eassistant.util.time.TimeCountBean;
import com.evtatra.eassistant.util.time.TimeCountUtil;

public class NeedUploadTestingPictureStatus implements ActionDifferentStatus {

    private Context context;
    private Activity activity;

    private StepBean stepBean;

    /**
     * The cast requires an Activity context; the photo click uses it for startActivityForResult.
     */
    public NeedUploadTestingPictureStatus(Context context, StepBean stepBean) {
        this.context = context;
        this.activity = ((Activity) context);
        this.stepBean = stepBean;
    }

    @Override
    public void btnOperateOrderChanged(Button btnOperateOrder) {
        if (btnOperateOrder == null) {
            ToastUtil.show2("如发现页面异常，请重启程序，刷新此页面");
        } else {
            btnOperateOrder.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void icTakePhotoChanged(ImageView icTakePhoto) {
        if (icTakePhoto == null) {
            ToastUtil.show2("如发现页面异常，请重启程序，刷新此页面");
        } else {
            icTakePhoto.setVisibility(View.VISIBLE);
            // Each call installs a new listener that replaces any set earlier. The bundle is built
            // at click time from the stepBean held by this object.
            icTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UploadPictureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTesting", true);
                    bundle.putSerializable("stepBean", stepBean);
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, 14001);
                }
            });
        }
    }

    @Override
    public void llResetOrSkipChanged(LinearLayout llResetOrSkip) {
        // Unlike the other null checks in this class, a missing layout here is passed over without
        // a toast.
        if (llResetOrSkip != null) {
            llResetOrSkip.setVisibility(View.GONE);
        }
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
            tvOrderStep.setText(stepBean.getOrderStep());
            tvOrderStep.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void tvOrderTimeCountChanged(TextView tvOrderTimCount, TimeCountUtil timeCountUtil) {
        // The timer starts even when the label is null, because only the visibility change is
        // guarded. getEndTime goes in the middle slot of TimeCountBean, with zeros on either side.
        timeCountUtil.start(new TimeCountBean(0, stepBean.getEndTime(), 0));
        if (tvOrderTimCount != null) {
            tvOrderTimCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void tvTitleChanged(TextView textView) {

    }
}
