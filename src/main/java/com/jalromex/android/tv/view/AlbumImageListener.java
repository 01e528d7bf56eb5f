/*
 * Image-loader callback that fades each successfully loaded bitmap into its view over 2000 ms.
 * Cancelled, failed and started loads are ignored, so a failed image leaves the view as it was.
 */
package com.jalromex.android.tv.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

final class AlbumImageListener implements ImageLoadingListener {

	final AlbumLayout albumLayout;

	AlbumImageListener(AlbumLayout albumLayout) {
		this.albumLayout = albumLayout;
	}

	@Override
	public void onLoadingCancelled(String key, View v) {

	}

	@Override
	public void onLoadingComplete(String key, View v, Bitmap bitmap) {
		// The cast assumes the loader was given an ImageView when this listener was attached.
		FadeInBitmapDisplayer.animate((ImageView) v, 2000);
	}

	@Override
	public void onLoadingFailed(String key, View v, FailReason failReason) {

	}

	@Override
	public void onLoadingStarted(String key, View v) {

	}
}
