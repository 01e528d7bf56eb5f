/*
 * Opens a screen for a clicked recommendation tile. The view id picks an entry from the layout's
 * albums list, and the entry's struct type decides between the game detail screen and the album
 * screen.
 */
package com.jalromex.android.tv.view;

import android.content.Intent;
import android.view.View;

import com.jalromex.android.tv.activity.AlbumActivity;
import com.jalromex.android.tv.activity.DetailActivity;
import com.calvanex.commonlibrary.model.CategoryItem;

/**
 * 推荐列表的点击事件
 */
final class AlbumListClickListener implements View.OnClickListener {
    final AlbumListLayout albumListLayout;

    AlbumListClickListener(AlbumListLayout albumListLayout) {
        this.albumListLayout = albumListLayout;
    }

    @Override
    public final void onClick(View view) {
        // Ids are 1-based and clamped into the list. For example, id 1 gives index 0, and id 9
        // with 4 albums gives index 3.
        int index = view.getId() - 1;
        if (index <= 0) {
            index = 0;
        } else if (index >= albumListLayout.albums.size()) {
            index = albumListLayout.albums.size() - 1;
        }
        CategoryItem item = (CategoryItem) albumListLayout.albums.get(index);
        Intent intent = new Intent();
        // Game entries pass their app file id; all other entries pass their struct id and
        // background url.
        if ("GAME".equals(item.structType)) {
            intent.setClass(albumListLayout.context, DetailActivity.class);
            intent.putExtra("appid", item.appFileId);
        } else {
            intent.setClass(albumListLayout.context, AlbumActivity.class);
            intent.putExtra("structid", item.structId);
            intent.putExtra("url", item.structBackground);
        }
        albumListLayout.context.startActivity(intent);
    }
}
