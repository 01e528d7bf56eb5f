/*
 * Search page. The base view setup runs first, then the shared background and a search layout are
 * placed into mainLayout.
 */
package com.jalromex.android.tv.activity;

import android.os.Bundle;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.view.SearchLayout;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActivity {
	

	@Override
	protected final void initViews() {
		super.initViews();
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		SearchLayout searchLayout = new SearchLayout(this);
        mainLayout.addContent(searchLayout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
