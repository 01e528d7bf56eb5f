/*
 * Shows one album: the struct id and url from the launching intent choose the category and the
 * banner of an AlbumLayout placed in the shared frame.
 */
package com.jalromex.android.tv.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.view.AlbumLayout;

public class AlbumActivity extends BaseActivity {
	
	private String structId;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		structId = i.getStringExtra("structid");
		url = i.getStringExtra("url");
		// The extras are read before super.onCreate because that call runs initViews, which uses
		// both fields.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void initViews() {
		AlbumLayout albumLayout = new AlbumLayout(this, mainLayout);
		albumLayout.setCategory(structId);
		albumLayout.showBanner(url);
		mainLayout.addContent(albumLayout);
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
		super.initViews();
	}
}
