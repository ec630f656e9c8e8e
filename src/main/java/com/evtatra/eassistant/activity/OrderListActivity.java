package com.evtatra.eassistant.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.activity.base.BaseActivity;
import com.evtatra.eassistant.activity.base.ConcreteTitleBuilder;

/**
 * 日志查询页面
 */
public class OrderListActivity extends BaseActivity {
    /**
     * Must exist in activity_order_list; the generated binder looks it up as a required view.
     */
    @BindView(R.id.lsv_order_list)
    ListView lsvOrderList;
    private TApplication app;

    @Override
    public void setupTitleBar(ConcreteTitleBuilder builder) {
        builder.showBackButton()
                .setTitleTextStyled("日志查看",Color.WHITE,false)
                .setTitleBarColor(Color.rgb(0x45,0xAA,0xFE));
    }

    @Override
    public int getContentLayoutId() {
        // This layout must contain lsv_order_list, or binding in onCreate fails.
        return R.layout.activity_order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before the field is used, so lsvOrderList is set for
        // inflateContentView.
        ButterKnife.bind(this);
        app = (TApplication) getApplication();
        inflateContentView();
    }

    private void inflateContentView() {
    }
}
