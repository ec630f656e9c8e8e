/*
 * Supplies BaseActivity with the about-page layout id and a title bar setup of a back button plus
 * a fixed title, and adds no behaviour of its own.
 */
package com.evtatra.eassistant.activity;

import android.os.Bundle;

import com.evtatra.eassistant.R;
import com.evtatra.eassistant.activity.base.BaseActivity;
import com.evtatra.eassistant.activity.base.ConcreteTitleBuilder;

/**
 * 关于页面
 */

public class AboutAppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only defers to BaseActivity; the layout comes from getContentLayoutId.
        super.onCreate(savedInstanceState);
    }


    /**
     * 设置具体Activity界面TitleBar
     */
    @Override
    public void setupTitleBar(ConcreteTitleBuilder builder) {
        builder.showBackButton()
                .setTitleText("关于翼助手");
    }

    /**
     * 添加到Activity界面上的内容ContentView
     *
     * @return 页面布局文件
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_about_app;
    }
}
