/*
 * Displays one StepBean, passed in the stepBean extra, as its order step and name on one line
 * followed by its note. The title bar has a back button and a white title on a blue bar.
 * getContentLayoutId and setupTitleBar override BaseActivity, which hands setupTitleBar the
 * builder it configures.
 */
package com.evtatra.eassistant.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.activity.base.BaseActivity;
import com.evtatra.eassistant.activity.base.ConcreteTitleBuilder;
import com.evtatra.eassistant.request.bean.StepBean;

public class OrderDetailActivity extends BaseActivity {
    @BindView(R.id.tv_order_detail_info)
    TextView tvOrderDetailInfo;

    @Override
    public void setupTitleBar(ConcreteTitleBuilder titleBuilder) {
        titleBuilder.showBackButton()
                .setTitleTextStyled("指令详细信息", Color.WHITE, false)
                .setTitleBarColor(Color.rgb(69, 170, 254));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注入bindKnife对象
        ButterKnife.bind(this);
        // 日志列表中点击的步骤
        StepBean step = (StepBean) getIntent().getSerializableExtra("stepBean");
        // Two spaces separate the order step from the name, and the note goes on a line of its
        // own.
        tvOrderDetailInfo.setText(step.getOrderStep() + "  " + step.getName() + "\n" + step.getNote());
    }
}
