/*
 * Image-loader callback that fades a loaded detail image into its view over 2000 ms. Cancel, start
 * and failure events do nothing, so a failed load leaves the view unchanged.
 */
package com.jalromex.android.tv.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

final class DetailImageListener implements ImageLoadingListener {

	final DetailLayout detailLayout;

	DetailImageListener(DetailLayout detailLayout) {
		this.detailLayout = detailLayout;
	}

	@Override
	public void onLoadingCancelled(String key, View v) {

	}

	@Override
	public void onLoadingComplete(String key, View v, Bitmap bitmap) {
		// The view is cast to ImageView, so this listener only suits loads that target an
		// ImageView.
		FadeInBitmapDisplayer.animate((ImageView) v, 2000);
	}

	@Override
	public void onLoadingFailed(String key, View v, FailReason failReason) {

	}

	@Override
	public void onLoadingStarted(String key, View v) {

	}
}
