/*
 * Stores the games of ranking lists, with each row tagged by a struct id that groups one ranking's
 * games and by the time that group was written. insertRankingGames writes a whole group with one
 * struct id and one timestamp, and deleteByStructId removes a group by the same id. The queries go
 * through cursorToRankingGame, which wraps each GameInfo in a DownloadTaskInfo that carries the
 * struct id and time. No download state or progress is kept in this table, unlike GameManageTable.
 */
package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.db.model.DownloadTaskInfo;
import com.jalromex.android.tv.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GameRankingGameTable extends BaseGameTable implements Serializable {
	
	/**
	 * The struct id column is declared Integer, but insertRankingGames writes it from a String and
	 * the queries compare it with a quoted number such as '5'.
	 */
	private final String structIdColumn = "structId";
	private final String updateTimeColumn = "updateTime";
	/**
	 * The query projection. It includes structId and updateTime because cursorToRankingGame reads
	 * both by name.
	 */
	private String[] columns;

	public GameRankingGameTable(){
		this.tableName = "Jalromex_TV_GameRankingGameTable";
		this.columns = new String[] {structIdColumn,updateTimeColumn
				,"gameId","gameName","gamePackageName"
				,"gameVersionCode","gameVersionName","gameDes","gameDownloadUrl"
				,"gameLevel","gameDownNum","gameIconUrl","gameEnDes"
				,"gameIconB_Url","gameIconH_Url","gameIconS_Url","gameVideoUrl"
				,"gameDataAddress","gameDataPackage","gameType","gameTypeId"
				,"gameSize","gameLanguage","gameLastModify","gameSupportDevice"
				,"gameRelatedList"};
	}

	@Override
	public  final String createSql() {
		return "Create table " + tableName + "(" 
				+ structIdColumn + " Integer,"
				+ updateTimeColumn + " text,"
				+ "gameId text,"
				+ "gameName text,"
				+ "gamePackageName text,"
				+ "gameVersionCode text,"
				+ "gameVersionName text,"
				+ "gameDes text,"
				+ "gameDownloadUrl text,"
				+ "gameLevel text,"
				+ "gameDownNum text,"
				+ "gameIconUrl text,"
				+ "gameEnDes text,"
				+ "gameIconB_Url text,"
				+ "gameIconH_Url text,"
				+ "gameIconS_Url text,"
				+ "gameVideoUrl text,"
				+ "gameDataAddress text,"
				+ "gameDataPackage text,"
				+ "gameType text,"
				+ "gameTypeId text,"
				+ "gameSize Long,"
				+ "gameLanguage text,"
				+ "gameLastModify text,"
				+ "gameSupportDevice text,"
				+ "gameRelatedList text);";
	}

	public final void deleteByStructId(String structId) {
		// A null or empty id does nothing. For "7" the selection is structId='7', which deletes
		// every row of that group.
		if(!TextUtils.isEmpty(structId)){
			String idSelection = structIdColumn + "=" + DatabaseUtils.sqlEscapeString(structId);
			ContentResolver resolver = context.getContentResolver();
			String path = gameRankingGameUri.toString()+"/delete";
			Uri deleteUri = Uri.parse(path);
			resolver.delete(deleteUri, idSelection, null);
		}
	}
	
	// All games of one insert share the same struct id and update time.
	public final void insertRankingGames(String structId,List games) {
		// The whole call is skipped for an empty list or an empty struct id. Null elements inside
		// the list are skipped one by one in the loop.
		if(games != null && games.size() > 0 && !TextUtils.isEmpty(structId)){
			ContentResolver contentResolver = context.getContentResolver();
			String path = gameRankingGameUri.toString()+"/insert";
			Uri insertUri = Uri.parse(path);
			String updateTime = TimeUtil.getCurrentTimeString();
			for(int i=0;i<games.size();i++){
				GameInfo info = (GameInfo) games.get(i);
				if(info != null){
					ContentValues values = new ContentValues();
					values.put(structIdColumn, structId);
					values.put(updateTimeColumn, updateTime);
					values.put("gameId", info.gameId);
					values.put("gameName", info.gameName);
					values.put("gamePackageName", info.packageName);
					values.put("gameVersionCode", info.versionCode);
					values.put("gameVersionName", info.versionName);
					values.put("gameDes", info.description);
					values.put("gameDownloadUrl", info.downloadUrl);
					values.put("gameLevel", info.level);
					values.put("gameDownNum", info.downloadCount);
					values.put("gameIconUrl", info.iconUrl);
					values.put("gameEnDes", info.enDescription);
					values.put("gameIconB_Url", info.iconBUrl);
					values.put("gameIconH_Url", info.iconHUrl);
					values.put("gameIconS_Url", info.iconSUrl);
					values.put("gameVideoUrl", info.videoUrl);
					values.put("gameDataAddress", info.dataAddress);
					values.put("gameDataPackage", info.dataPackage);
					values.put("gameType", info.type);
					values.put("gameTypeId", info.typeId);
					values.put("gameSize", info.size);
					values.put("gameLanguage", info.language);
					values.put("gameLastModify", info.lastModify);
					values.put("gameSupportDevice", info.supportDevice);
					values.put("gameRelatedList", info.relatedList);
					// Each game is a separate insert call, so if one call throws, the rows already
					// inserted stay in the table.
					contentResolver.insert(insertUri, values);
				}
			}
		}
	}
	
	/**
	 * Returns null, not an empty list, when the provider gives no cursor; callers must check. A
	 * null gameId excludes nothing.
	 */
	public final ArrayList queryRankingGames(int structId,String gameId) {
		ArrayList apps = null;
		ContentResolver resolver = context.getContentResolver();
		String path = gameRankingGameUri.toString()+"/query/*";
		Uri queryUri = Uri.parse(path);
		// The int is quoted straight into the selection, so 5 becomes structId='5'; being an int,
		// it cannot carry quotes.
		String idSelection = structIdColumn+"=\'"+structId+"\'";

		Cursor cursor = resolver.query(queryUri, columns, idSelection, null, null);
		if(cursor != null){
			apps = new ArrayList();
			while(cursor.moveToNext()){
				DownloadTaskInfo task = cursorToRankingGame(cursor);
				GameInfo info = task.getGameInfo();
				// equals is called on the stored gameId, so a row with a null gameId would throw
				// here.
				if(!info.gameId.equals(gameId)){
					apps.add(info);
				}
			}
			cursor.close();
		}
		return apps;
	}

	/**
	 * Returns DownloadTaskInfo objects rather than bare GameInfo, so callers can read the struct
	 * id and time. Returns null, not an empty list, when the provider gives no cursor.
	 */
	public final List queryByStructId(int structId) {
		List tasks = null;
		ContentResolver resolver = context.getContentResolver();
		String path = gameRankingGameUri.toString()+"/query/*";
		Uri queryUri = Uri.parse(path);
		String idSelection = structIdColumn+"=\'"+structId+"\'";

		Cursor cursor = resolver.query(queryUri, columns, idSelection, null, null);
		if(cursor != null){
			tasks = new ArrayList();
			while(cursor.moveToNext()){
				DownloadTaskInfo task = cursorToRankingGame(cursor);
				tasks.add(task);
			}
			cursor.close();
		}
		return tasks;
	}
	
	public final GameInfo queryRankingGameByGameId(String appId) {
		GameInfo info = null;
		ContentResolver resolver = context.getContentResolver();
		String path = gameRankingGameUri.toString()+"/query/*";
		Uri queryUri = Uri.parse(path);
		// String.valueOf turns a null appId into the quoted word 'null'. A game that appears in
		// several rankings matches several rows, and only the first row in the provider's order is
		// returned.
		String idSelection = "gameId=" + DatabaseUtils.sqlEscapeString(String.valueOf(appId));

		Cursor cursor = resolver.query(queryUri, columns, idSelection, null, null);
		if(cursor != null){
			if(cursor.moveToNext()){
				info = cursorToRankingGame(cursor).getGameInfo();
			}
			cursor.close();
		}
		return info;
	}
	
	/**
	 * The row's struct id and update time are carried in the task's structId and updateTime
	 * fields, where callers of queryByStructId read them.
	 */
	private static DownloadTaskInfo cursorToRankingGame(Cursor cursor) {
		DownloadTaskInfo task = new DownloadTaskInfo();
		// Fields that this method does not set are left as readGameInfo returned them. The row's
		// update time goes to the task, not to the GameInfo.
		GameInfo info = readGameInfo(cursor);
		
		int structId = cursor.getInt(cursor.getColumnIndex("structId"));
		String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
		String typeId = cursor.getString(cursor.getColumnIndex("gameTypeId"));
		String enDes = cursor.getString(cursor.getColumnIndex("gameEnDes"));
		String iconBUrl = cursor.getString(cursor.getColumnIndex("gameIconB_Url"));
		String iconHUrl = cursor.getString(cursor.getColumnIndex("gameIconH_Url"));
		String iconSUrl = cursor.getString(cursor.getColumnIndex("gameIconS_Url"));
		String videoUrl = cursor.getString(cursor.getColumnIndex("gameVideoUrl"));

		info.typeId = typeId;
		info.enDescription = enDes;
		info.iconBUrl = iconBUrl;
		info.iconHUrl = iconHUrl;
		info.iconSUrl = iconSUrl;
		info.videoUrl = videoUrl;
		task.setStructId(structId);
		task.setUpdateTime(updateTime);
		task.setGameInfo(info);
		return task;
	}
}
