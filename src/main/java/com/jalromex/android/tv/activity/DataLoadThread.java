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

/**
 * Background loader run from LogoActivity: logs in, then refreshes cached topic, ranking and
 * category tables before signalling the activity with message 1.
 */
final class DataLoadThread extends Thread {
	final LogoActivity activity;

	DataLoadThread(LogoActivity paramLogoActivity) {
		activity = paramLogoActivity;
	}

	@Override
	public final void run() {
		JalroMexApplication localJalroMexApplication = (JalroMexApplication) this.activity.getApplication();
		JSONObject localJSONObject = localJalroMexApplication.getInfoJson(false);
		// Starts as an empty response so a failed login request still leaves an object to read;
		// its lists and upgrade are then whatever the default constructor sets.
		ServerResponse localLoginResponse = new ServerResponse();
		try {
			localLoginResponse = ServerApi.sendRequest(
	                localJSONObject, "loginandroid");
		} catch (Exception localException1) {
			if (TextUtils.isEmpty(localException1.getMessage())) {
				localException1.getMessage();
			}
			localException1.printStackTrace();
		}
		Message localMessage = this.activity.handler.obtainMessage();
		ApiClient localAppClient = new ApiClient();

        // Read but not used further in this method.
        ArrayList newGameAlbumStrcut = localLoginResponse.advList;

        // The struct table is cleared and refilled only when the login response carried a struct
        // list, so an empty or failed login keeps the previous cache.
        if (localLoginResponse.structList != null) {
            GameStructTable localFormatGameStruct = new GameStructTable();
            GameAlbumTable newsSubTypeTable = new GameAlbumTable();
            localFormatGameStruct.deleteAll();
            localFormatGameStruct.insertAll((ArrayList<CategoryItem>) localLoginResponse.structList);
            Iterator localIterator = ((ArrayList<CategoryItem>)localLoginResponse.structList).iterator();

            // cache the apps of every topic entry
            while (true) {
                if (!localIterator.hasNext())
                    break;
                CategoryItem localGameStruct5 = (CategoryItem)localIterator.next();
                // Only TOPIC entries have their apps cached; other struct types are skipped.
                if (localGameStruct5.structType.equals("TOPIC")) {
                    ArrayList localArrayList3 = ApiClient.loadStructApps(localGameStruct5.structId);
                    // An empty app list leaves the old rows for that topic in place instead of
                    // wiping them.
                    if (localArrayList3.size() > 0) {
                        newsSubTypeTable.deleteBySpecialId(localGameStruct5.structId);
                        newsSubTypeTable.insertAll(localArrayList3);
                    }
                }
            }
        }
        // An available upgrade goes to the handler as message 0 with the upgrade as payload; the
        // loading below still runs afterwards.
        if (localLoginResponse.upgrade != null) {
            localMessage.obj = localLoginResponse.upgrade;
            localMessage.what = 0;
            this.activity.handler.sendMessage(localMessage);
        } else {
            while (true){
                LogoActivity.markUpdateChecked(this.activity);
                this.activity.handler.sendEmptyMessage(1);
                // With no upgrade pending, any previously downloaded update package is removed.
                String strFilePath = this.activity.getFilesDir() + "/newversion.apk";
                File localFile = new File(strFilePath);

                if(localFile.exists()){
                    localFile.delete();
                }

                break;

            }
        }

        ArrayList localArrayList1 = ApiClient.getAppStructs("TOP");
        GameRankingTable localGameRanking = new GameRankingTable();
        // Rankings are replaced wholesale even if the fetch returned nothing, unlike the
        // per-struct game rows below.
        localGameRanking.deleteAll();
        localGameRanking.insertAll(localArrayList1);
        GameRankingGameTable localGameRankingGame = new GameRankingGameTable();
        Iterator localIterator2 = localArrayList1.iterator();

        while(true){
            if(!localIterator2.hasNext()){
                break;
            }
            String str1 = ((CategoryItem)localIterator2.next()).structId;
            // Page 1 only, so each ranking caches just its first page of apps.
            List localList = ApiClient.listAppsByStruct(str1, 1);
            if(localList.size()>0){
                // Old games for a struct are deleted only when new ones arrived, keeping stale
                // data rather than none.
                localGameRankingGame.deleteByStructId(str1);
                localGameRankingGame.insertRankingGames(str1, localList);
            }
        }

        ArrayList localArrayList2 = ApiClient.getAppStructs("CATEGORY");
        GameCategoryTable localGameCategory = new GameCategoryTable();
        localGameCategory.deleteAll();
        localGameCategory.insertAll(localArrayList2);
        GameCategoryGameTable localGameCategoryGame = new GameCategoryGameTable();
        Iterator localIterator3 = localArrayList2.iterator();

        while (true){
            if(!localIterator3.hasNext()){
                break;
            }
            String str2 = ((CategoryItem)localIterator3.next()).structId;
            List localList = ApiClient.listAppsByStruct(str2, 1);
            if (localList.size() >0){
                localGameCategoryGame.deleteByStructId(str2);
                localGameCategoryGame.insertGames(str2, localList);
            }
        }

		// Final completion signal; message 1 can reach the handler more than once per run.
		LogoActivity.markDataLoaded(this.activity);
        this.activity.handler.sendEmptyMessage(1);
		return;
	}
}
