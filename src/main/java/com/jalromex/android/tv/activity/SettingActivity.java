package com.jalromex.android.tv.activity;

import android.os.Handler;
import android.view.KeyEvent;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.view.SettingLayout;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

	SettingLayout settingLayout;

	@Override
	protected final void initViews() {
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		settingLayout = new SettingLayout(this);
		settingLayout.setHandler(settingHandler);
        mainLayout.addContent(settingLayout);
		super.initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back is blocked while the settings layout has checkingVersion set, and allowed again once a
		// handler clears it.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if(settingLayout.checkingVersion) {
                return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	};

    private Handler settingHandler = new SettingHandler(this);
}
