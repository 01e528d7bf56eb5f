/*
 * Image-loader callback for MainConentLayout whose four callbacks are all empty, so using it for a
 * load adds nothing to the loader's own behaviour.
 */
package com.jalromex.android.tv.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadListener implements ImageLoadingListener {
	
	final MainConentLayout layout;

	ImageLoadListener(MainConentLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}
}
