/*
 * Feeds the category pager: the page count is the list size, and each position gets a new
 * CategoryFragment whose index refers to the same list, which the adapter copies into
 * CategoryFragment's static field.
 */
package com.jalromex.android.tv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalromex.android.tv.activity.DownloadProgressView;
import com.jalromex.android.tv.view.CatagoryItemRegistry;

import java.util.List;

/**
 * 分类列表翻页适配器
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
	public static final String TAG = CategoryPagerAdapter.class.getSimpleName();
	
	/**
	 * Static so that fragments can read them without a reference to the adapter;
	 * BaseFragmentActivity.initViews sets progressView.
	 */
	public static DownloadProgressView progressView;
	public static CatagoryItemRegistry itemRegistry;
	private List categories;
	
	public CategoryPagerAdapter(FragmentManager fm, List categories) {
		super(fm);
		this.categories = categories;
		CategoryFragment.categories = this.categories;
	}

	/**
	 * 获取Fragment
	 * @param position 游戏项目的编号
	 * @return Fragment
	 */
	@Override
	public final Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position.
		return CategoryFragment.newInstance(position);
	}
        
	public final void setCategories(List categories) {
		this.categories = categories;
		CategoryFragment.categories = this.categories;
	}

	@Override
	public final int getCount() {
		// A null list gives zero pages.
		return categories != null ? categories.size() : 0;
	}

}
