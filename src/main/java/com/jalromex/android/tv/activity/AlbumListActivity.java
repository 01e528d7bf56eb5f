/*
 * Fills the shared frame with an AlbumListLayout on the second background image, without calling
 * super.initViews, so no bottom mask is added.
 */
package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.view.AlbumListLayout;

public class AlbumListActivity extends BaseActivity {
	
	@Override
	protected final void initViews() {
		AlbumListLayout albumListLayout = new AlbumListLayout(this);
		mainLayout.addContent(albumListLayout);
		mainLayout.setBackgroundResource(R.drawable.base_bg_2);
	}
	
}
