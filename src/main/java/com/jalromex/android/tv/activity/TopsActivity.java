/*
 * Shows a TopsLayout on the shared background. The content and background are added to mainLayout
 * before the base fragment activity's view setup runs.
 */
package com.jalromex.android.tv.activity;

import android.os.Bundle;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.view.TopsLayout;

public class TopsActivity extends com.jalromex.android.tv.activity.BaseFragmentActivity {
	
	@Override
	protected final void initViews() {
        TopsLayout topsLayout = new TopsLayout(this);
        mainLayout.addContent(topsLayout);
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		super.initViews();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
