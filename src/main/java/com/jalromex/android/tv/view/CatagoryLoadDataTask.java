/*
 * Chooses between cached and freshly fetched games for one category page and posts the result to
 * the page's list handler. The cache is read from the tops store or the category store, depending
 * on whether the page's context is the tops activity or the category activity.
 */
package com.jalromex.android.tv.view;

import android.text.TextUtils;

import com.jalromex.android.tv.activity.CatagoryActivity;
import com.jalromex.android.tv.activity.TopsActivity;
import com.jalromex.android.tv.utils.NetworkUtils;
import com.jalromex.android.tv.utils.TimeUtil;

import java.util.ArrayList;

final class CatagoryLoadDataTask implements Runnable {
    final CatagoryPagerItem pagerItem;

    CatagoryLoadDataTask(CatagoryPagerItem pagerItem) {
        this.pagerItem = pagerItem;
    }

    @Override
    public final void run() {
        String timestampStr = null;
        ArrayList cachedGames = null;
        ArrayList gameList;
        // The struct id must be numeric, because parseInt throws on anything else.
        int categoryId = Integer.parseInt(pagerItem.category.structId);
        Object[] result = null;
        if (pagerItem.context instanceof TopsActivity) {
            result = CatagoryPagerItem.loadTopsCache(categoryId);
        } else if (pagerItem.context instanceof CatagoryActivity) {
            result = CatagoryPagerItem.loadCategoryCache(categoryId);
        }
        // Only the two activity types above produce a cache result. It holds the timestamp at
        // index 0 and the game list at index 1.
        timestampStr = (String) result[0];
        cachedGames = (ArrayList) result[1];

        // With no timestamp or no cached games, the task fetches. With a cache, it uses the cache
        // when offline or not expired, and fetches again only when online and expired.
        if (TextUtils.isEmpty(timestampStr) || cachedGames.size() <= 0) {
            //没有已有数据时重新加载
            gameList = CatagoryPagerItem.fetchCategoryGames(pagerItem);
        } else {
            if (!NetworkUtils.isNetworkAvailable(pagerItem.context)) {//网络无连接时
                gameList = cachedGames;//使用已有数据
            } else {
                if (!TimeUtil.isExpired(timestampStr)) {//时间戳未过期
                    gameList = cachedGames;//使用已有数据
                } else {//时间戳过期时重新加载
                    gameList = CatagoryPagerItem.fetchCategoryGames(pagerItem);
                }
            }
        }
        // Message 1 means there are games; message 0 means the list is empty or null. Both carry
        // the list.
        if (gameList != null && gameList.size() > 0) {//有数据时发送消息为1
            pagerItem.listHandler.obtainMessage(1, gameList).sendToTarget();
        } else {//没有数据为0
            pagerItem.listHandler.obtainMessage(0, gameList).sendToTarget();
        }
    }
}
