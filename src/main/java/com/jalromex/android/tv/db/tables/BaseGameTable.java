/*
 * Base for the tables that cache game rows behind the app's content provider. It holds the
 * provider URIs of five game tables, the column names that subclasses build their schemas and
 * projections from, and the application context used to reach the ContentResolver. readGameInfo
 * turns the current cursor row into a GameInfo from the columns the game tables share. Subclasses
 * call it first and then read their own extra columns. Each subclass sets tableName in its
 * constructor and supplies createSql for DatabaseHelper.
 */
package com.jalromex.android.tv.db.tables;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;

import java.io.Serializable;

/**
 * 游戏数据表的基类，提供公共列名及从游标读取游戏信息
 * 
 */
public abstract class BaseGameTable implements Serializable {

	public static final Uri myGamesUri = Uri.parse(ProviderUris.baseUri
			.toString() + "Jalromex_TV_MyGamesTable");
	public static final Uri gameManageUri = Uri.parse(ProviderUris.baseUri
			.toString() + "Jalromex_TV_GameManageTable");
	public static final Uri gameRankingGameUri = Uri.parse(ProviderUris.baseUri
			.toString() + "Jalromex_TV_GameRankingGameTable");
	public static final Uri gameCategoryGameUri = Uri
			.parse(ProviderUris.baseUri.toString()
					+ "Jalromex_TV_GameCategoryGameTable");
	public static final Uri gameAlbumUri = Uri.parse(ProviderUris.baseUri
			.toString() + "Jalromex_TV_GameAlbumTable");

	/**
	 * These are instance fields, so the static readGameInfo cannot use them and repeats the same
	 * strings as literals. Renaming a column means changing both places.
	 */
	protected final String gameIdColumn = "gameId";
	protected final String gameNameColumn = "gameName";
	protected final String gamePackageNameColumn = "gamePackageName";
	protected final String gameVersionCodeColumn = "gameVersionCode";
	protected final String gameVersionNameColumn = "gameVersionName";
	protected final String gameDesColumn = "gameDes";
	protected final String gameDownloadUrlColumn = "gameDownloadUrl";
	protected final String gameLevelColumn = "gameLevel";
	protected final String gameDownNumColumn = "gameDownNum";
	protected final String gameIconUrlColumn = "gameIconUrl";
	/**
	 * The stored names of the three icon columns contain an underscore (gameIconB_Url), unlike the
	 * field names. Code that looks columns up by literal must use the stored form.
	 */
	protected final String gameIconBUrlColumn = "gameIconB_Url";
	protected final String gameIconSUrlColumn = "gameIconS_Url";
	protected final String gameIconHUrlColumn = "gameIconH_Url";
	protected final String gameTypeColumn = "gameType";
	protected final String gameTypeIdColumn = "gameTypeId";
	protected final String gameSizeColumn = "gameSize";
	protected final String gameLanguageColumn = "gameLanguage";
	protected final String gameLastModifyColumn = "gameLastModify";
	protected final String gameSupportDeviceColumn = "gameSupportDevice";
	protected final String gameRelatedListColumn = "gameRelatedList";
	protected final String gameDataAddressColumn = "gameDataAddress";
	protected final String gameDataPackageColumn = "gameDataPackage";

	protected final String gameEnDesColumn = "gameEnDes";
	protected final String gameVideoUrlColumn = "gameVideoUrl";

	/**
	 * Taken from the application singleton, so a table object can be created with no arguments, as
	 * DatabaseHelper does.
	 */
	protected Context context;

	/**
	 * Assigned by each subclass constructor and read by createSql.
	 */
	protected String tableName; // 表名

	public BaseGameTable() {
		context = JalroMexApplication.getInstance();
	}

	public abstract String createSql();

	/**
	 * Reads the row the cursor is on, so the caller must first move the cursor onto a row. Each of
	 * the eighteen columns is looked up by name, so the query's projection must include all of
	 * them. gameTypeId, the B, S and H icons, gameEnDes and gameVideoUrl are not read here and are
	 * left to subclasses.
	 */
	protected static GameInfo readGameInfo(Cursor cursor) {

		String gameId = cursor.getString(cursor
				.getColumnIndex("gameId"));
		String gameName = cursor.getString(cursor
				.getColumnIndex("gameName"));
		String gamePackageName = cursor.getString(cursor
				.getColumnIndex("gamePackageName"));
		String gameVersionCode = cursor.getString(cursor
				.getColumnIndex("gameVersionCode"));
		String gameVersionName = cursor.getString(cursor
				.getColumnIndex("gameVersionName"));
		String gameDes = cursor.getString(cursor
				.getColumnIndex("gameDes"));
		String gameDownloadUrl = cursor.getString(cursor
				.getColumnIndex("gameDownloadUrl"));
		String gameLevel = cursor.getString(cursor
				.getColumnIndex("gameLevel"));
		String gameDownNum = cursor.getString(cursor
				.getColumnIndex("gameDownNum"));
		String gameIconUrl = cursor.getString(cursor
				.getColumnIndex("gameIconUrl"));
		String gameType = cursor.getString(cursor
				.getColumnIndex("gameType"));
		// gameSize is the only numeric field read here; the others come back as strings.
		long gameSize = cursor.getLong(cursor
				.getColumnIndex("gameSize"));
		String gameLanguage = cursor.getString(cursor
				.getColumnIndex("gameLanguage"));
		String gameLastModify = cursor.getString(cursor
				.getColumnIndex("gameLastModify"));
		String gameSupportDevice = cursor.getString(cursor
				.getColumnIndex("gameSupportDevice"));
		String gameRelatedList = cursor.getString(cursor
				.getColumnIndex("gameRelatedList"));
		String gameDataAddress = cursor.getString(cursor
				.getColumnIndex("gameDataAddress"));
		String gameDataPackage = cursor.getString(cursor
				.getColumnIndex("gameDataPackage"));

		GameInfo gameInfo = new GameInfo();
		gameInfo.setGameId(gameId);
		gameInfo.setGameName(gameName);
		gameInfo.setGamePackageName(gamePackageName);
		gameInfo.setGameVersionCode(gameVersionCode);
		gameInfo.setGameVersionName(gameVersionName);
		gameInfo.setGameDes(gameDes);
		gameInfo.setGameDownloadUrl(gameDownloadUrl);
		gameInfo.setGameLevel(gameLevel);
		gameInfo.setGameDownNum(gameDownNum);
		gameInfo.setGameIconUrl(gameIconUrl);
		gameInfo.setGameType(gameType);
		gameInfo.setGameSize(gameSize);
		gameInfo.setGameLanguage(gameLanguage);
		gameInfo.setGameLastModify(gameLastModify);
		gameInfo.setGameSupportDevice(gameSupportDevice);
		gameInfo.setGameRelatedList(gameRelatedList);
		gameInfo.setGameDataAddress(gameDataAddress);
		gameInfo.setGameDataPackage(gameDataPackage);

		return gameInfo;
	}

}
