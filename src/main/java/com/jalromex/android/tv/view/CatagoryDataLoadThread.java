/*
 * Background thread that refreshes the locally cached category data and then has the layout reload
 * it. It first signals the layout handler, which sets a refreshing title. When a network is
 * present, it replaces the ranking structs and the category structs in their tables and stores the
 * first page of games for each struct. Without a network it skips the download and reloads
 * whatever the tables already hold.
 */
package com.jalromex.android.tv.view;

import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.db.tables.GameCategoryGameTable;
import com.jalromex.android.tv.db.tables.GameCategoryTable;
import com.jalromex.android.tv.db.tables.GameRankingGameTable;
import com.jalromex.android.tv.db.tables.GameRankingTable;
import com.calvanex.commonlibrary.model.CategoryItem;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.util.ArrayList;
import java.util.List;

final class CatagoryDataLoadThread extends Thread {
    final CatagoryLayout layout;
    
    CatagoryDataLoadThread(CatagoryLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        // Sent before any network work so the refreshing title appears at once; the handler
        // applies it on its own looper rather than on this thread.
        layout.handler.sendEmptyMessage(1);
        if(SystemInfo.getNetworkType(layout.context) != SystemInfo.NETTYPE_NULL) {//如果网络有连接，则在客户端缓存列表数据
            ArrayList rankingCategories = ApiClient.getAppStructs("TOP");//从服务器获取顶部数据
            GameRankingTable rankingTable = new GameRankingTable();
            // The struct table is cleared and refilled with the fresh list, so structs the server
            // no longer returns are dropped.
            rankingTable.deleteAll();
            rankingTable.insertAll(rankingCategories);
            GameRankingGameTable rankingGameTable = new GameRankingGameTable();
            for(Object obj: rankingCategories) {
                CategoryItem category = (CategoryItem) obj;
                String categoryId = category.structId;
                //加载第一页，一页30个数据
                List games = ApiClient.listAppsByStruct(categoryId, 1);
                // A struct's game rows are replaced only when the new page has items, so an empty
                // page keeps the old cached games.
                if(games.size() > 0) {
                    rankingGameTable.deleteByStructId(categoryId);
                    rankingGameTable.insertRankingGames(categoryId, games);
                }
            }
            
            ArrayList categories = ApiClient.getAppStructs("CATEGORY");
            GameCategoryTable categoryTable = new GameCategoryTable();
            categoryTable.deleteAll();
            categoryTable.insertAll(categories);
            GameCategoryGameTable categoryGameTable = new GameCategoryGameTable();
            for(Object obj: categories) {
                CategoryItem category = (CategoryItem)obj;
                String categoryId = category.structId;
                //加载第一页，一页30个数据
                List games = ApiClient.listAppsByStruct(categoryId, 1);
                if(games.size() > 0) {
                    categoryGameTable.deleteByStructId(categoryId);
                    categoryGameTable.insertGames(categoryId, games);
                }
            }
        }
        // Runs whether or not the download happened, so offline the layout shows the cached
        // tables.
        layout.reloadCategories();
    }
}
