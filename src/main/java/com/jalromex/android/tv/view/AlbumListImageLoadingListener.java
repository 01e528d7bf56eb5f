/*
 * Image-loader callback for album list images that fades each loaded image in over 2000 ms.
 * Cancellation, failure and start events do nothing here, so a failed load leaves the view as the
 * loader left it.
 */
package com.jalromex.android.tv.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

final class AlbumListImageLoadingListener implements ImageLoadingListener {
	
	final AlbumListLayout layout;

	AlbumListImageLoadingListener(AlbumListLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onLoadingCancelled(final String imageUri, final View view) {
	}

	@Override
	public final void onLoadingComplete(final String imageUri,final View view, final Bitmap loadedImage) {
		// The target view is cast to ImageView, so loads that use this listener need an ImageView
		// target.
		FadeInBitmapDisplayer.animate((ImageView) view, 2000);
	}

	@Override
	public final void onLoadingFailed(final String imageUri, final View view,final  FailReason failReason) {
	}

	@Override
	public final void onLoadingStarted(final String imageUri, final View view) {
	}
}
