/*
 * Runs on a background thread during LogoActivity startup: it sends a login request built from the
 * application's info, refreshes the local database caches of structures, topic albums, rankings
 * and categories from the server, and reports progress to the activity's handler. An upgrade in
 * the response is sent as message 0; otherwise the update check is marked done and message 1 is
 * sent. Every network call runs in sequence on this thread, so each step waits for the one before
 * it.
 */
package com.jalromex.android.tv.activity;

import android.os.Message;
import android.text.TextUtils;

import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.db.tables.GameAlbumTable;
import com.jalromex.android.tv.db.tables.GameCategoryGameTable;
import com.jalromex.android.tv.db.tables.GameCategoryTable;
import com.jalromex.android.tv.db.tables.GameRankingGameTable;
import com.jalromex.android.tv.db.tables.GameRankingTable;
import com.jalromex.android.tv.db.tables.GameStructTable;
import com.calvanex.commonlibrary.model.CategoryItem;
import com.calvanex.commonlibrary.model.ServerApi;
import com.calvanex.commonlibrary.model.ServerResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class DataLoadThread extends Thread {
	/**
	 * Activity whose handler receives the progress messages and whose application and files
	 * directory are used.
	 */
	final LogoActivity activity;

	DataLoadThread(LogoActivity logoActivity) {
		activity = logoActivity;
	}

	@Override
	public final void run() {
		// The request body comes from getInfoJson(false), while XmlUpdateThread calls it with
		// true.
		JalroMexApplication application = (JalroMexApplication) this.activity.getApplication();
		JSONObject request = application.getInfoJson(false);
		ServerResponse loginResponse = new ServerResponse();
		try {
			// If sending fails, the exception is printed and loginResponse stays the response
			// created above, so the null checks below decide what runs.
			loginResponse = ServerApi.sendRequest(
	                request, "loginandroid");
		} catch (Exception e) {
			if (TextUtils.isEmpty(e.getMessage())) {
				e.getMessage();
			}
			e.printStackTrace();
		}
		Message message = this.activity.handler.obtainMessage();

        // The structure table is cleared and refilled only when the login response carries a list.
        if (loginResponse.structList != null) {
            GameStructTable structTable = new GameStructTable();
            GameAlbumTable albumTable = new GameAlbumTable();
            structTable.deleteAll();
            structTable.insertAll(loginResponse.structList);
            Iterator structIterator = loginResponse.structList.iterator();

            // cache the apps of every topic entry
            while (true) {
                if (!structIterator.hasNext())
                    break;
                CategoryItem struct = (CategoryItem)structIterator.next();
                // Only TOPIC entries get their apps fetched, and an empty app list leaves that
                // id's album rows untouched.
                if (struct.structType.equals("TOPIC")) {
                    ArrayList structApps = ApiClient.loadStructApps(struct.structId);
                    if (structApps.size() > 0) {
                        albumTable.deleteBySpecialId(struct.structId);
                        albumTable.insertAll(structApps);
                    }
                }
            }
        }
        // An upgrade reaches the handler as message 0 carrying the upgrade object, and the caches
        // below still load afterwards.
        if (loginResponse.upgrade != null) {
            message.obj = loginResponse.upgrade;
            message.what = 0;
            this.activity.handler.sendMessage(message);
        } else {
            while (true){
                LogoActivity.markUpdateChecked(this.activity);
                this.activity.handler.sendEmptyMessage(1);
                // With no upgrade pending, any leftover newversion.apk in the files directory is
                // removed.
                String apkPath = this.activity.getFilesDir() + "/newversion.apk";
                File apkFile = new File(apkPath);

                if(apkFile.exists()){
                    apkFile.delete();
                }

                break;

            }
        }

        // The ranking and category lists are replaced as a whole, but each entry's games are
        // replaced only when the server returns at least one.
        ArrayList rankings = ApiClient.getAppStructs("TOP");
        GameRankingTable rankingTable = new GameRankingTable();
        rankingTable.deleteAll();
        rankingTable.insertAll(rankings);
        GameRankingGameTable rankingGameTable = new GameRankingGameTable();
        Iterator rankingIterator = rankings.iterator();

        while(true){
            if(!rankingIterator.hasNext()){
                break;
            }
            String rankingId = ((CategoryItem)rankingIterator.next()).structId;
            List games = ApiClient.listAppsByStruct(rankingId, 1);
            if(games.size()>0){
                rankingGameTable.deleteByStructId(rankingId);
                rankingGameTable.insertRankingGames(rankingId, games);
            }
        }

        ArrayList categories = ApiClient.getAppStructs("CATEGORY");
        GameCategoryTable categoryTable = new GameCategoryTable();
        categoryTable.deleteAll();
        categoryTable.insertAll(categories);
        GameCategoryGameTable categoryGameTable = new GameCategoryGameTable();
        Iterator categoryIterator = categories.iterator();

        while (true){
            if(!categoryIterator.hasNext()){
                break;
            }
            String categoryId = ((CategoryItem)categoryIterator.next()).structId;
            List games = ApiClient.listAppsByStruct(categoryId, 1);
            if (games.size() >0){
                categoryGameTable.deleteByStructId(categoryId);
                categoryGameTable.insertGames(categoryId, games);
            }
        }

		// This runs after every cache write, so this message 1 arrives once the data load has
		// finished.
		LogoActivity.markDataLoaded(this.activity);
        this.activity.handler.sendEmptyMessage(1);
		return;
	}
}
