/*
 * Builds every screen from one shared layout: onCreate sets activity_base, inflates the subclass
 * layout from getContentLayoutId into the content area, then passes a ConcreteTitleBuilder
 * wrapping this activity to setupTitleBar. The builder's calls come back to the public title-bar
 * methods here. Those methods look up views in activity_base by id, so they work only after
 * setContentView has run.
 */
package com.evtatra.eassistant.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtatra.eassistant.R;

/**
 * 基类<br/>
 * <b>效果：</b>左返回按钮+中间标题+右功能按钮<br/>
 */
public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// title and content
		setContentView(R.layout.activity_base);

		inflateContentView();

		// Runs last so the subclass configures a title bar whose views already exist.
		setupTitleBar(new ConcreteTitleBuilder(this));

	}


	/**
	 * <strong>- 加载子Activity的布局，并将其加到内容区域的RelativeLayout中，onCreate()时调用</strong>
	 */
	private void inflateContentView() {
		RelativeLayout llContent = (RelativeLayout) findViewById(R.id.rl_content_view_baseActivity);
		// xml文件加载成view
		LayoutInflater inflater = LayoutInflater.from(this);
		// With a null parent the root layout_ attributes from the subclass XML are not applied;
		// addView below gives the view the RelativeLayout's default parameters instead.
		View contentView = inflater.inflate(getContentLayoutId(), null);
		llContent.addView(contentView);
	}


	/**
	 * 设置TitleBar背景色
	 *
	 * @param color
	 */
	public void setTitleBarColor(int color) {
		RelativeLayout rlTitlrBar = (RelativeLayout) findViewById(R.id.rl_titlebar_baseActivity);
		rlTitlrBar.setBackgroundColor(color);

	}

	/** 设置TitleBar */
	public abstract void setupTitleBar(ConcreteTitleBuilder titleBarBuilder);

	/**
	 * 设置content的布局id,子类activity需要实现的抽象函数
	 */
	public abstract int getContentLayoutId();


	public  void setTitleText(String tiele) {
		setTitleTextStyled(tiele, 0, false);
	}
	/** 设置TitleBar文字 */
	public  void setTitleTextStyled(String tiele, int titleColor, boolean shiftRight) {
		// title text
		TextView text = (TextView) findViewById(R.id.tv_title_baseActivity);
		text.setText(tiele);
		// Zero means "keep the layout's color", so the value 0 cannot be set through here;
		// setTitleText relies on this by passing 0.
		if (titleColor != 0) {
			text.setTextColor(titleColor);
		}

		// shiftRight
		// 标题右移: 放在返回按钮右侧并增加leftMargin
		if (shiftRight) {
			// Replaces the title's layout params outright, so any rules from the XML are dropped;
			// the margin of 10 below is in pixels.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.iv_returnback_baseActivity);// right_of
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);// center_vertical
			layoutParams.leftMargin =  10; // 设置偏移
			text.setLayoutParams(layoutParams);
		}


	};

	/** 设置function文字,譬如submit */
	public  void setFunctionButton(String text, View.OnClickListener listener) {
		TextView tvFunction = (TextView) findViewById(R.id.tv_function_baseActivity);
		tvFunction.setVisibility(View.VISIBLE);
		tvFunction.setText(text);
		tvFunction.setClickable(true);
		tvFunction.setOnClickListener(listener);

	};

	public  void showBackButton( ) {
		final RelativeLayout ivReturnBack = (RelativeLayout) findViewById(R.id.iv_returnback_baseActivity);
		ivReturnBack.setVisibility(View.VISIBLE);
		ivReturnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	};


}
