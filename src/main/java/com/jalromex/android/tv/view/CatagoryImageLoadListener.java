/*
 * Image loader callback that fades in an image once it has loaded; cancel, failure and start
 * events are ignored.
 */
package com.jalromex.android.tv.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

final class CatagoryImageLoadListener implements ImageLoadingListener {
    final CatagoryPagerItem pagerItem;
    
    CatagoryImageLoadListener(CatagoryPagerItem pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public final void onLoadingCancelled(String uri, View view) {
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {//image下载成功后回调
        // The fade lasts 2000 ms. The cast requires the target view to be an ImageView.
        FadeInBitmapDisplayer.animate((ImageView) view, 2000);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public final void onLoadingStarted(String uri, View view) {
    }
}
