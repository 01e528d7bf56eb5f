/*
 * Fills the inherited category menu with two fixed entries, "我的游戏" and "游戏管理".
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvanex.commonlibrary.model.CategoryItem;

import java.util.ArrayList;

/**
 * My game list menu
 */
public class MyGameLayout extends CatagoryLayout {

	public MyGameLayout(Context context) {
		super(context);
	}

	public MyGameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each call replaces the inherited list. Only structName is set, and other CategoryItem fields
	 * keep their defaults.
	 */
	@Override
	protected final void loadCategories() {
		categories = new ArrayList();
		CategoryItem item = new CategoryItem();
		item.structName = "我的游戏";
		categories.add(item);
		
		item = new CategoryItem();
		item.structName = "游戏管理";
		categories.add(item);
	}

}
