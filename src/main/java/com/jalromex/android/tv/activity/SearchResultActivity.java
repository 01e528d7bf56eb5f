/*
 * Search results page. Before base creation, the intent's keyword is stored in CategoryFragment's
 * static title. The view setup adds a results layout and background before calling the base
 * initViews. A handler is bound to this activity when it is constructed.
 */
package com.jalromex.android.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.adapter.CategoryFragment;
import com.jalromex.android.tv.view.SearchResultLayout;

/**
 * 搜索结果页面
 * 
 */
public class SearchResultActivity extends BaseFragmentActivity {
	
	@Override
	protected final void initViews() {
        resultLayout = new SearchResultLayout(this);
        mainLayout.addContent(resultLayout);
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		super.initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keyword is copied before super.onCreate runs. A missing intent, null keyword or
		// empty keyword leaves the previous static title in place.
		Intent intent = this.getIntent();
		if( intent != null ) {
			String key = intent.getStringExtra("keyword");
			if( key != null && !key.isEmpty() ) {
				CategoryFragment.currentTitle = key;
			}
		}

		super.onCreate(savedInstanceState);
	}

    SearchResultLayout resultLayout;

    SearchThread searchThread;

    /**
     * Field initializers run at construction, so the handler exists before onCreate.
     */
    private Handler searchHandler = new SearchResultHandler(this);
}
