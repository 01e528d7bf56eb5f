/*
 * Row of page-indicator dots built once from a fixed count. Every dot starts grey and the first is
 * red, and selectDot moves the red mark by greying the current dot and painting the dot at the
 * given index. Each dot is a square whose side is 1% of the screen width, with a left margin of
 * 0.5%.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public final class RecommendIndicator extends LinearLayout {

	private List	   dots;
	private Context    context;
	private int        dotCount;
	private ImageView  currentDot;
	
	public RecommendIndicator(Context context, int dotCount) {
		super(context);
		this.context = context;
		this.dotCount = dotCount;
		initDots();
	}

	/**
	 * On a 1920-pixel-wide screen, 19.2 truncates to a 19-pixel side and 9.6 to a 9-pixel margin.
	 */
	private void initDots () {
		dots = new ArrayList();
		setOrientation(HORIZONTAL);
		for (int i = 0; i < dotCount; i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.dot_grey);
			addView(iv);
			dots.add(iv);
			// The layout params are read back after addView, which gives the child default
			// LinearLayout params that are then edited in place.
			LinearLayout.LayoutParams lp = (LayoutParams) iv.getLayoutParams();
			lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.01);
			lp.height = (int) (ScreenUtil.getScreenWidth(context) * 0.01);
			lp.leftMargin = (int) (ScreenUtil.getScreenWidth(context) * 0.005);
		}
		// With a dotCount of 0, no dot is red and currentDot stays null.
		if (dots.size() > 0) {
			currentDot = (ImageView) dots.get(0);
			currentDot.setImageResource(R.drawable.dot_red);
		}
	}
	
	/**
	 * The index must be within 0 to dotCount-1. The old dot is greyed first, so only one dot is
	 * red at a time.
	 */
	public final void selectDot (int index) {
		currentDot.setImageResource(R.drawable.dot_grey);
		currentDot = (ImageView) dots.get(index);
		currentDot.setImageResource(R.drawable.dot_red);
	}

}
