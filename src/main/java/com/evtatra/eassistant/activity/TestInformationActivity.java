/*
 * Looks up one stored step by its code and fills two text views with that step's name and note.
 * The code arrives as an intent extra. The search scans every row StepDao returns, and the title
 * bar and layout are supplied to the base class through the two overrides.
 */
package com.evtatra.eassistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.activity.base.BaseActivity;
import com.evtatra.eassistant.activity.base.ConcreteTitleBuilder;
import com.evtatra.eassistant.database.dao.StepDao;
import com.evtatra.eassistant.request.bean.StepBean;

import java.lang.ref.WeakReference;

/**
 * 测试信息页面
 * Shows the name and note of the stored step whose code is the "orderCode" extra (OVERALL, CHG or
 * RUN). If several stored steps have that code, the last one read is shown.
 */
public class TestInformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameText = (TextView) findViewById(R.id.tv_information_step_name);
        TextView noteText = (TextView) findViewById(R.id.tv_information_step_note);
        String orderCode = getIntent().getStringExtra("orderCode");
        // The DAO gets the application context, not the activity, wrapped in a WeakReference.
        StepDao stepDao = StepDao.getInstance(new WeakReference<Context>(getApplicationContext()));
        StepBean step = null;
        // The loop has no break, so each later match replaces the earlier one.
        for (StepBean bean : stepDao.queryAll()) {
            // TextUtils.equals treats two nulls as equal, so a missing "orderCode" extra matches a
            // step whose code is null.
            if (TextUtils.equals(bean.getCode(), orderCode)) {
                step = bean;
            }
        }
        // With no match both text views keep whatever text the layout gives them.
        if (step != null) {
            nameText.setText(step.getName());
            noteText.setText(step.getNote());
        }
    }

    /**
     * 设置具体Activity界面TitleBar
     */
    @Override
    public void setupTitleBar(ConcreteTitleBuilder builder) {
        // Builder calls chain: a back button, then the fixed title.
        builder.showBackButton()
                .setTitleText("测试信息");
    }

    /**
     * 添加到Activity界面上的内容ContentView
     *
     * @return 页面布局文件
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_test_information;
    }
}
