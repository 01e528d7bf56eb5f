/*
 * Category screen: puts a CatagoryLayout into the base activity's main layout with its own
 * background, then runs the base view setup.
 */
package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.view.CatagoryLayout;

/**
 * 游戏分类页面
 */
public class CatagoryActivity extends BaseFragmentActivity {

	@Override
	protected final void initViews() {
		CatagoryLayout catagoryLayout = new CatagoryLayout(this);
		mainLayout.addContent(catagoryLayout);
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		super.initViews();
	}

}
