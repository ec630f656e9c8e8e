/*
 * A TextView that always reports itself as focused, so behaviour that depends on focus, such as
 * marquee scrolling, runs as if the view held focus; otherwise it behaves like TextView.
 */
package com.evtatra.eassistant.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *@description：始终视为已获取焦点的TextView
 */

public class ScrollTextView extends TextView {

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
