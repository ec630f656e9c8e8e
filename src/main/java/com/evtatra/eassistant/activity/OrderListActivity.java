/*
 * Lists every step stored on the device as "order step plus name" rows and opens a detail screen
 * for the tapped row. onCreate binds the views first; showStoredSteps then reads all steps from
 * StepDao and builds one display string per step, in query order. It sets an ArrayAdapter and a
 * click listener on the list. The listener indexes the same queried list, so a row's position is
 * also its step's index, and that pairing breaks if the two lists are ever built or sorted
 * separately.
 */
package com.evtatra.eassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.TApplication;
import com.evtatra.eassistant.activity.base.BaseActivity;
import com.evtatra.eassistant.activity.base.ConcreteTitleBuilder;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.bean.StepBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志查询页面
 */
public class OrderListActivity extends BaseActivity {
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
        return R.layout.activity_order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before the field is used, so lsvOrderList is set for
        // showStoredSteps.
        ButterKnife.bind(this);
        app = (TApplication) getApplication();
        showStoredSteps();
    }

    private void showStoredSteps() {
        // 本机存储的步骤，点击查看详细信息
        final List<StepBean> steps = StepDao.getInstance(new WeakReference<Context>(getApplicationContext())).queryAll();
        List<String> names = new ArrayList<>();
        for (StepBean step : steps) {
            // Two spaces separate the fields, e.g. order step 3 named "Brake" shows as "3  Brake".
            names.add(step.getOrderStep() + "  " + step.getName());
        }
        lsvOrderList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lsvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                // The whole StepBean travels under the key "stepBean", so OrderDetailActivity has
                // to read it with that exact key; putExtra accepting it means StepBean is
                // Serializable or Parcelable.
                intent.putExtra("stepBean", steps.get(position));
                startActivity(intent);
            }
        });
    }
}
