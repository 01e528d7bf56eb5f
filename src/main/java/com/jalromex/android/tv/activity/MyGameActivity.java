/*
 * Shows the game list layout on the shared background. The content and background are added to
 * mainLayout before the base fragment activity's view setup runs.
 */
package com.jalromex.android.tv.activity;

import android.os.Bundle;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.view.MyGameLayout;

/**
 * 我的游戏页面
 */
public class MyGameActivity extends com.jalromex.android.tv.activity.BaseFragmentActivity {

	@Override
	protected final void initViews() {
		MyGameLayout myGameLayout = new MyGameLayout(this);
        mainLayout.addContent(myGameLayout);
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		super.initViews();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
