/*
 * Reuses the category menu with a single fixed entry, "搜索结果", and adds a static helper that prints
 * a list.
 */
package com.jalromex.android.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvanex.commonlibrary.model.CategoryItem;

import java.util.ArrayList;

/**
 * 搜索结果列表
 */
public class SearchResultLayout extends CatagoryLayout {
	
	
	public SearchResultLayout(Context context) {
		super(context);
	}
	
	public SearchResultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchResultLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Prints the list's toString to standard output.
	 */
	public static void logList(ArrayList list){
		System.out.println(list);
	}

	/**
	 * Each call replaces categories with a new one-entry list, whose only set field is structName.
	 */
	@Override
	protected final void loadCategories() {
		categories = new ArrayList();
		CategoryItem item = new CategoryItem();
		item.structName = "搜索结果";
		categories.add(item);
	}
}
