/*
 * Handles clicks on a category page's game list. Only the page at the static current index reacts.
 * The page's struct name then chooses between opening the action menu, launching the installed app
 * and opening the detail screen. Every handled click also schedules the same delayed detail update
 * used on selection.
 */
package com.jalromex.android.tv.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.api.GameInfo;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.Serializable;

final class CatagoryItemClickListener implements AdapterView.OnItemClickListener {
    final CatagoryPagerItem pagerItem;
    
    CatagoryItemClickListener(CatagoryPagerItem pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (CatagoryLayout.currentIndex == pagerItem.categoryIndex) {
            // The row position is stored on the pager item before the action menu opens.
            if(pagerItem.category.structName.equals("游戏管理")) {
                pagerItem.actionPosition = position;
                CatagoryPagerItem.showActionMenu(pagerItem, view, (GameInfo) pagerItem.gameList.get(position));
            } else if("我的游戏".equals(pagerItem.category.structName)) {
                SystemInfo.launchApp(pagerItem.context, ((GameInfo) pagerItem.gameList.get(position)).packageName);
            } else {
                Intent intent = new Intent(pagerItem.context, DetailActivity.class);
                intent.putExtra("gameinfo", (Serializable) pagerItem.gameList.get(position));//用于传递Serializable类型的数据
                intent.putExtra("structid", pagerItem.category.structId);
                pagerItem.context.startActivity(intent);
            }
            // The counter and position tag a message delivered after 1500 ms.
            // CatagoryPagerItemHandler shows the detail only if no later selection or click has
            // bumped the counter by then.
            pagerItem.selectionCount += 1;
            pagerItem.selectedPosition = position;
            Message message = new Message();
            message.what = 1000;
            message.arg1 = position;
            message.arg2 = pagerItem.selectionCount;
            pagerItem.itemHandler.sendMessageDelayed(message, 1500);
            
        }
    }
}
