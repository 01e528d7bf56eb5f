/*
 * Keeps the user's own games as GameInfo rows behind myGamesUri from BaseGameTable, reached
 * through /query, /insert, /update and /delete suffixes. Lookups and deletions build their WHERE
 * text by quoting values with escapeQuotes, and every read turns a cursor row into a GameInfo
 * through readGame, which adds this table's extra columns on top of BaseGameTable.readGameInfo.
 * insertAll calls findByAppId to skip gameIds that are already stored. updateByGameName only
 * overwrites rows that already share the game's name and never inserts.
 */
package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏
 */
public final class MyGameTable extends BaseGameTable {
	private final String updateTimeColumn = "updateTime";
	
	/**
	 * Projection used by every query here; readGame looks its own columns up by name, so the order
	 * of this array need not match the CREATE statement.
	 */
	private String[] columns = {
		/*应用ID*/"gameId",
		/*应用名称*/"gameName",
		/*应用包名*/"gamePackageName",
		/*应用版本*/"gameVersionCode",
		/*应用版本*/"gameVersionName",
		/*应用描述*/"gameDes",
		/*应用下载*/"gameDownloadUrl",
		"gameLevel",
		/*下载次数*/"gameDownNum",
		/*图标地址*/"gameIconUrl",
		/*应用英文描述*/"gameEnDes",
		/*游戏获取B图片*/"gameIconB_Url",
		/*游戏获取H图片*/"gameIconH_Url",
		/*游戏获取S图片*/"gameIconS_Url",
		/*游戏视频连接*/"gameVideoUrl",
		/*游戏数据连接*/"gameDataAddress",
		/*游戏数据包*/"gameDataPackage",
		/*游戏类型*/"gameType",
		/*游戏类型Id*/"gameTypeId",
		/*游戏文件大小*/"gameSize",
		/*游戏语言*/"gameLanguage",
		"gameLastModify",
		/*支持的设备*/"gameSupportDevice",
		/*相关游戏*/"gameRelatedList",
		/*更新时间*/updateTimeColumn
	};
	
	public MyGameTable() {
		tableName = "Jalromex_TV_MyGamesTable";
	}
	
	@Override
	public String createSql() {
		// Returns null instead of SQL when no table name is set; the constructor sets one, so this
		// matters only if tableName is cleared afterwards.
		if (TextUtils.isEmpty(tableName))
			return null;
		
		return "Create table " + tableName +
				"(gameId text," +
				"gameName text," +
				"gamePackageName text," +
				"gameVersionCode text," +
				"gameVersionName text," +
				"gameDes text," +
				"gameDownloadUrl text," +
				"gameLevel text," +
				"gameDownNum text," +
				"gameIconUrl text," +
				"gameEnDes text," +
				"gameIconB_Url text," +
				"gameIconS_Url text," +
				"gameIconH_Url text," +
				"gameVideoUrl text," +
				"gameDataAddress text," +
				"gameDataPackage text," +
				"gameType text," +
				"gameTypeId text," +
				"gameSize Long," +
				"gameLanguage text," +
				"gameLastModify text," +
				"gameSupportDevice text," +
				"gameRelatedList text," +
				updateTimeColumn + " text);";
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeQuotes(final String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. Tom's
		// Game becomes Tom''s Game; null passes through and, once concatenated into a selection,
		// appears as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 从游标读取当前记录转成GameInfo
	 */
	private static GameInfo readGame(final Cursor cursor) {
		// Reads this table's extra columns by name from the current row, lets
		// BaseGameTable.readGameInfo build the GameInfo from the same row, then copies the seven
		// extra values onto it, so they replace whatever readGameInfo put in those fields; the
		// cursor must already be positioned on a row.
		int columnIndex = cursor.getColumnIndex("gameTypeId");
		final String gameTypeId = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("gameEnDes");
		final String gameEnDes = cursor.getString(columnIndex);
		
		columnIndex = cursor.getColumnIndex("gameIconB_Url");
		final String gameIconBUrl = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("gameIconS_Url");
		final String gameIconSUrl = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("gameIconH_Url");
		final String gameIconHUrl = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("gameVideoUrl");
		final String gameVideoUrl = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("updateTime");
		final String updateTime = cursor.getString(columnIndex);
		
		final GameInfo gameInfo = BaseGameTable.readGameInfo(cursor);
		gameInfo.enDescription = gameEnDes;
		gameInfo.iconBUrl = gameIconBUrl;
		gameInfo.iconSUrl = gameIconSUrl;
		gameInfo.iconHUrl = gameIconHUrl;
		gameInfo.videoUrl = gameVideoUrl;
		gameInfo.updateTime = updateTime;
		gameInfo.typeId = gameTypeId;
		
		return gameInfo;
	}
	
	/**
	 * 查询所有记录
	 */
	public final List queryAll() {
		List gameList = new ArrayList();
		
		// No selection or sort order is passed, so every stored game comes back in the provider's
		// default order; a null cursor gives an empty list.
		Cursor cursor =  context.getContentResolver().query(Uri.parse(myGamesUri.toString() + "/query"), columns, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				final GameInfo gameInfo = readGame(cursor);
				gameList.add(gameInfo);
			}
			
			cursor.close();
		}
		
		return gameList;
	}
	
	/**
	 * 批量插入多条记录
	 */
	public final void insertAll(final List list) {
		// Only a null list stops the method early; an empty list just runs a loop with no
		// iterations.
		if (list == null || !(list instanceof List))
			return;
		
		final ContentResolver resolver = context.getContentResolver();
		final Uri insertUri = Uri.parse(myGamesUri.toString() + "/insert");
		// Computed once before the loop, so every game inserted by one call shares the same
		// updateTime.
		final String currentTimeString = TimeUtil.getCurrentTimeString();
		
		for (int index=0; index<list.size(); index++) {
			// Elements must be GameInfo; the cast throws ClassCastException for anything else.
			final GameInfo gameInfo = (GameInfo)list.get(index);
			
			// A lookup per element keeps gameIds that are already stored out of the table, and
			// skipped games keep their old updateTime. findByAppId returns null for an empty or
			// null gameId, so such games are always inserted.
			if (findByAppId(gameInfo.gameId) == null) {
				gameInfo.updateTime = currentTimeString;
				
				ContentValues values = new ContentValues();
				
				values.put("gameId", gameInfo.gameId);
				values.put("gameName", gameInfo.gameName);
				values.put("gamePackageName", gameInfo.packageName);
				values.put("gameVersionCode", gameInfo.versionCode);
				values.put("gameVersionName", gameInfo.versionName);
				values.put("gameDes", gameInfo.description);
				values.put("gameDownloadUrl", gameInfo.downloadUrl);
				values.put("gameLevel", gameInfo.level);
				values.put("gameDownNum", gameInfo.downloadCount);
				values.put("gameIconUrl", gameInfo.iconUrl);
				values.put("gameEnDes", gameInfo.enDescription);
				values.put("gameIconB_Url", gameInfo.iconBUrl);
				values.put("gameIconS_Url", gameInfo.iconSUrl);
				values.put("gameIconH_Url", gameInfo.iconHUrl);
				values.put("gameVideoUrl", gameInfo.videoUrl);
				values.put("gameDataAddress", gameInfo.dataAddress);
				values.put("gameDataPackage", gameInfo.dataPackage);
				values.put("gameType", gameInfo.type);
				values.put("gameTypeId", gameInfo.typeId);
				values.put("gameSize", gameInfo.size);
				values.put("gameLanguage", gameInfo.language);
				values.put("gameLastModify", gameInfo.lastModify);
				values.put("gameSupportDevice", gameInfo.supportDevice);
				values.put("gameRelatedList", gameInfo.relatedList);
				values.put("updateTime", gameInfo.updateTime);
				
				resolver.insert(insertUri, values);
			}
		}
		
		System.out.println("========== MyGameTable insertAll...");
	}
	
	/**
	 * 根据游戏AppId删除
	 * @param gameId 应用Id
	 */
	public final void deleteByAppId(final String gameId) {
		if (!TextUtils.isEmpty(gameId)) {
			String where = "";
			where += "gameId='" + escapeQuotes(gameId) + "'";
			context.getContentResolver().delete(Uri.parse(myGamesUri.toString() + "/delete/*"), where, null);
			
			System.out.println("=============== MyGameTable deleteOneByAppId() appId: " + gameId);
		}
	}
	
	/**
	 * 根据应用包名删除一条记录
	 * @param packageName 可带 package: 前缀
	 */
	public final void deleteByPackageName(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			// Strips every occurrence of the package: prefix found in package-broadcast data
			// strings before matching gamePackageName, e.g. package:com.example.game becomes
			// com.example.game.
			packageName = packageName.replace("package:", "");
			
			String where = "";
			where += "gamePackageName='" + escapeQuotes(packageName) + "'";
			context.getContentResolver().delete(Uri.parse(myGamesUri.toString() + "/delete/*"), where, null);
			
			System.out.println("=============== MyGameTable deleteOne() packageName: " + packageName);
		}
	}
	
	/**
	 * 根据游戏包名列表删除
	 */
	public final void deleteByPackageNames(final List packageNames) {
		if (packageNames == null || packageNames.size() == 0)
			return;
		
		String where = "";
		for (int index=0; index<packageNames.size(); index++) {
			String packageName = (String)packageNames.get(index);
			
			if (index == 0)
				where += "gamePackageName='" + escapeQuotes(packageName) + "'";
			else
				where += " or gamePackageName='" + escapeQuotes(packageName) + "'";
		}
		
		context.getContentResolver().delete(Uri.parse(myGamesUri.toString() + "/delete"), where, null);
		
		System.out.println("=============== MyGameTable deleteAllByPackages()");
	}
	
	/**
	 * 删除所有的数据
	 */
	public final void deleteAll() {
		// No selection is passed, so the provider is asked to remove every row of the table.
		context.getContentResolver().delete(Uri.parse(myGamesUri.toString() + "/delete"), null, null);
		
		System.out.println("=============== MyGameTable deleteAll()");
	}
	
	/**
	 * 根据AppId查询
	 * @param gameId：应用Id
	 */
	public final GameInfo findByAppId(final String gameId) {
		GameInfo gameInfo = null;
		
		// Returns null for an empty id or when nothing matches; if several rows share the id, only
		// the first one the cursor yields is read.
		if (!TextUtils.isEmpty(gameId)) {
			final ContentResolver resolver = context.getContentResolver();
			final Uri queryUri = Uri.parse(myGamesUri.toString() + "/query/*");
			String where = "";
			where += "gameId='" + escapeQuotes(gameId) + "'";
			final Cursor cursor = resolver.query(queryUri, columns, where, null, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					gameInfo = MyGameTable.readGame(cursor);
				}
				
				cursor.close();
			}
		}
		
		return gameInfo;
	}
	
	/**
	 * 根据游戏包名查询
	 */
	public final GameInfo findByPackageName(final String gamePackageName) {
		GameInfo gameInfo = null;
		
		if (!TextUtils.isEmpty(gamePackageName)) {
			final ContentResolver resolver = context.getContentResolver();
			// Unlike findByAppId this queries the plain /query URI; the result is still the first
			// matching row, or null.
			final Uri queryUri = Uri.parse(myGamesUri.toString() + "/query");
			String where = "";
			where += "gamePackageName='" + escapeQuotes(gamePackageName) + "'";
			final Cursor cursor = resolver.query(queryUri, columns, where, null, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					gameInfo = MyGameTable.readGame(cursor);
				}
				
				cursor.close();
			}
		}
		
		return gameInfo;
	}
	
	/**
	 * 根据游戏名称更新
	 */
	public final void updateByGameName(Object object) {
		// Null arguments, non-GameInfo arguments and games without a name are ignored with no
		// feedback.
		if (object != null && object instanceof GameInfo) {
			GameInfo gameInfo = (GameInfo)object;
			
			if (!TextUtils.isEmpty(gameInfo.gameName)) {
				Uri queryUri = Uri.parse(myGamesUri.toString() + "/query/*");
				Uri updateUri = Uri.parse(myGamesUri.toString() + "/update/*");
				
				String where = "";
				where += "gameName='" + escapeQuotes(gameInfo.gameName) + "'";
				
				ContentResolver resolver = context.getContentResolver();
				// The query only checks that a row with this name exists. The update then reuses
				// the same selection, so every row with that name is overwritten with all fields
				// of gameInfo, including gameId. Nothing is inserted when no row matches.
				Cursor cursor = resolver.query(queryUri, columns, where, null, null);
				if (cursor.moveToFirst()) {
					ContentValues values = new ContentValues();
			        
					values.put("gameId", gameInfo.gameId);
	                values.put("gameName", gameInfo.gameName);
	                values.put("gamePackageName", gameInfo.packageName);
	                values.put("gameVersionCode", gameInfo.versionCode);
	                values.put("gameVersionName", gameInfo.versionName);
	                values.put("gameDes", gameInfo.description);
	                values.put("gameDownloadUrl", gameInfo.downloadUrl);
	                values.put("gameLevel", gameInfo.level);
	                values.put("gameDownNum", gameInfo.downloadCount);
	                values.put("gameIconUrl", gameInfo.iconUrl);
	                values.put("gameEnDes", gameInfo.enDescription);
	                values.put("gameIconB_Url", gameInfo.iconBUrl);
	                values.put("gameIconS_Url", gameInfo.iconSUrl);
	                values.put("gameIconH_Url", gameInfo.iconHUrl);
	                values.put("gameVideoUrl", gameInfo.videoUrl);
	                values.put("gameDataAddress", gameInfo.dataAddress);
	                values.put("gameDataPackage", gameInfo.dataPackage);
	                values.put("gameType", gameInfo.type);
	                values.put("gameTypeId", gameInfo.typeId);
	                values.put("gameSize", gameInfo.size);
	                values.put("gameLanguage", gameInfo.language);
	                values.put("gameLastModify", gameInfo.lastModify);
	                values.put("gameSupportDevice", gameInfo.supportDevice);
	                values.put("gameRelatedList", gameInfo.relatedList);
	                // updateTime is written exactly as the caller holds it; unlike insertAll, this
	                // method does not refresh it.
	                values.put("updateTime", gameInfo.updateTime);
	                resolver.update(updateUri, values, where, null);
				}
				
				cursor.close();
			}
		}
	}
}
