/*
 * Forwards each builder call to the matching BaseActivity method and returns itself, so calls can
 * be chained.
 */
package com.evtatra.eassistant.activity.base;

import android.app.Activity;
import android.view.View;

/**
 * concrete builder, 将标题栏的设置转交给BaseActivity<br/>
 */
public class ConcreteTitleBuilder extends TitleBuilder {

	/**
	 * Every call casts this to BaseActivity, so it must be a BaseActivity or the first call throws
	 * ClassCastException.
	 */
	private Activity activity;


	public ConcreteTitleBuilder(Activity activity) {
		super();
		this.activity = activity;

	}

	/**
	 * Not declared on TitleBuilder, so it can be chained only while the reference is still typed
	 * ConcreteTitleBuilder, for example as the first call.
	 */
	public TitleBuilder showBackButton() {
		((BaseActivity) activity).showBackButton();
		return this;
	}

	@Override
	public TitleBuilder setTitleBarColor(int color) {
		((BaseActivity) activity).setTitleBarColor(color);
		return this;
	}

	@Override
	public TitleBuilder setTitleText(String titleText) {
		((BaseActivity) activity).setTitleText(titleText);
		return this;
	}

	@Override
	public TitleBuilder setTitleTextStyled(String text, int titleColor, boolean shiftRight) {
		((BaseActivity) activity).setTitleTextStyled(text,titleColor,shiftRight);
		return this;

	}

	@Override
	public TitleBuilder setFunctionButton(String text, View.OnClickListener listener) {
		((BaseActivity) activity).setFunctionButton(text,listener);
		return this;
	}

}
