/*
 * Declares the chainable title-bar calls; each returns a TitleBuilder so an implementation can
 * hand back itself for the next call.
 */
package com.evtatra.eassistant.activity.base;

import android.view.View;

/**
 * abstract builder(抽象builder)<br/>
 */
public abstract class TitleBuilder {
	public abstract TitleBuilder setTitleBarColor(int color);
 	public abstract TitleBuilder setTitleText(String titleText);
  	public abstract TitleBuilder setTitleTextStyled(String titleText, int titleColor, boolean shiftRight);
	public abstract TitleBuilder setFunctionButton(String buttonText, View.OnClickListener listener);

}
