package com.jalromex.android.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Text that scrolls as a marquee while the row holding it has focus. The row, not the text, takes
 * the focus, so the text counts as focused while its parent holds the focus.
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		ViewParent row = getParent();
		return (row instanceof View && ((View) row).hasFocus()) || super.isFocused();
	}
}
