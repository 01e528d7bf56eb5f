/*
 * Caches the game lists of category structures, one row per game, each tagged with a structId and
 * the time its batch was written. insertGames writes a whole batch with one shared timestamp. The
 * query methods filter by structId or gameId and rebuild rows through readStructGame. It extends
 * BaseGameTable.readGameInfo with the type id, the English description, the B, H and S icons and
 * the video URL. The list queries return null when the provider yields no cursor, so callers must
 * check for null as well as for an empty list.
 */
package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.db.model.DownloadTaskRecord;
import com.jalromex.android.tv.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GameCategoryGameTable extends BaseGameTable implements
		Serializable {
	/**
	 * Private instance fields. The static readStructGame repeats these names as literals, so a
	 * rename must change both.
	 */
	private final String structIdColumn = "structId";
	private final String updateTimeColumn = "updateTime";

	private String[] columns;

	public GameCategoryGameTable() {
		tableName = "Jalromex_TV_GameCategoryGameTable";

		// Projection of all 26 columns. It must cover every column that readStructGame and
		// readGameInfo look up by name.
		columns = new String[] {//
		structIdColumn,//
				updateTimeColumn,//
				gameIdColumn,//
				gameNameColumn,//
				gamePackageNameColumn,//
				gameVersionCodeColumn,//
				gameVersionNameColumn,//
				gameDesColumn,//
				gameDownloadUrlColumn,//
				gameLevelColumn,//
				gameDownNumColumn,//
				gameIconUrlColumn,//

				gameEnDesColumn, //
				gameIconBUrlColumn, //
				gameIconHUrlColumn, //
				gameIconSUrlColumn,//
				gameVideoUrlColumn, //

				gameDataAddressColumn,//
				gameDataPackageColumn,//
				gameTypeColumn, //
				gameTypeIdColumn, //
				gameSizeColumn,//
				gameLanguageColumn,//
				gameLastModifyColumn,//
				gameSupportDeviceColumn,//
				gameRelatedListColumn //
		};
	}

	/**
	 * Builds the same 26 columns in the same order as the projection.
	 */
	@Override
	public String createSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("Create table ").append(tableName).append("(");
		sql.append(structIdColumn).append(" Integer,");
		sql.append(updateTimeColumn).append(" text,");

		sql.append(gameIdColumn).append(" text,");
		sql.append(gameNameColumn).append(" text,");
		sql.append(gamePackageNameColumn).append(" text,");
		sql.append(gameVersionCodeColumn).append(" text,");
		sql.append(gameVersionNameColumn).append(" text,");
		sql.append(gameDesColumn).append(" text,");
		sql.append(gameDownloadUrlColumn).append(" text,");
		sql.append(gameLevelColumn).append(" text,");
		sql.append(gameDownNumColumn).append(" text,");
		sql.append(gameIconUrlColumn).append(" text,");

		sql.append(gameEnDesColumn).append(" text,");
		sql.append(gameIconBUrlColumn).append(" text,");
		sql.append(gameIconHUrlColumn).append(" text,");
		sql.append(gameIconSUrlColumn).append(" text,");
		sql.append(gameVideoUrlColumn).append(" text,");

		sql.append(gameDataAddressColumn).append(" text,");
		sql.append(gameDataPackageColumn).append(" text,");
		sql.append(gameTypeColumn).append(" text,");
		sql.append(gameTypeIdColumn).append(" text,");
		sql.append(gameSizeColumn).append(" Long,");
		sql.append(gameLanguageColumn).append(" text,");
		sql.append(gameLastModifyColumn).append(" text,");
		sql.append(gameSupportDeviceColumn).append(" text,");
		sql.append(gameRelatedListColumn).append(" text);");
		return sql.toString();
	}

	/**
	 * The structId is returned in the record's structId field and the update time in its
	 * updateTime field. Callers must read them from there.
	 */
	private static DownloadTaskRecord readStructGame(Cursor cursor) {

		GameInfo gameInfo = BaseGameTable.readGameInfo(cursor);

		int structId = cursor.getInt(cursor.getColumnIndex("structId"));
		String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));

		// These extra columns are not read by readGameInfo, so they are added to its GameInfo
		// here.
		String gameTypeId = cursor.getString(cursor
				.getColumnIndex("gameTypeId"));

		String gameEnDes = cursor.getString(cursor
				.getColumnIndex("gameEnDes"));
		String gameIconBUrl = cursor.getString(cursor
				.getColumnIndex("gameIconB_Url"));
		String gameIconHUrl = cursor.getString(cursor
				.getColumnIndex("gameIconH_Url"));
		String gameIconSUrl = cursor.getString(cursor
				.getColumnIndex("gameIconS_Url"));

		String gameVideoUrl = cursor.getString(cursor
				.getColumnIndex("gameVideoUrl"));

		gameInfo.setGameTypeId(gameTypeId);
		gameInfo.setGameEnDes(gameEnDes);
		gameInfo.setGameIconBUrl(gameIconBUrl);
		gameInfo.setGameIconHUrl(gameIconHUrl);
		gameInfo.setGameIconSUrl(gameIconSUrl);
		gameInfo.setGameVideoUrl(gameVideoUrl);

		DownloadTaskRecord item = new DownloadTaskRecord();
		item.setStructId(structId);
		item.setUpdateTime(updateTime);
		item.setGameInfo(gameInfo);

		return item;
	}

	public void insertGames(String structId, List<GameInfo> list) {
		// An empty structId, or a null or empty list, writes nothing.
		if (TextUtils.isEmpty(structId) || list == null || list.size() <= 0) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameCategoryGameUri.toString() + "/insert");
		// Taken once before the loop, so every row of a batch shares one updateTime.
		String updateTime = TimeUtil.getCurrentTimeString();
		for (GameInfo gameInfo : list) {
			// Null entries are skipped rather than written as empty rows.
			if (gameInfo == null) {
				continue;
			}
			ContentValues values = new ContentValues();
			// structId arrives as text. The Integer column's affinity stores numeric text such as
			// "7" as the integer 7, so later lookups by int still match.
			values.put(structIdColumn, structId);
			values.put(updateTimeColumn, updateTime);

			values.put(gameIdColumn, gameInfo.getGameId());
			values.put(gameNameColumn, gameInfo.getGameName());
			values.put(gamePackageNameColumn, gameInfo.getGamePackageName());
			values.put(gameVersionCodeColumn, gameInfo.getGameVersionCode());
			values.put(gameVersionNameColumn, gameInfo.getGameVersionName());
			values.put(gameDesColumn, gameInfo.getGameDes());
			values.put(gameDownloadUrlColumn, gameInfo.getGameDownloadUrl());
			values.put(gameLevelColumn, gameInfo.getGameLevel());
			values.put(gameDownNumColumn, gameInfo.getGameDownNum());
			values.put(gameIconUrlColumn, gameInfo.getGameIconUrl());

			values.put(gameEnDesColumn, gameInfo.getGameEnDes());
			values.put(gameIconBUrlColumn, gameInfo.getGameIconBUrl());
			values.put(gameIconHUrlColumn, gameInfo.getGameIconHUrl());
			values.put(gameIconSUrlColumn, gameInfo.getGameIconSUrl());
			values.put(gameVideoUrlColumn, gameInfo.getGameVideoUrl());

			values.put(gameDataAddressColumn, gameInfo.getGameDataAddress());
			values.put(gameDataPackageColumn, gameInfo.getGameDataPackage());
			values.put(gameTypeColumn, gameInfo.getGameType());
			values.put(gameTypeIdColumn, gameInfo.getGameTypeId());
			values.put(gameSizeColumn, gameInfo.getGameSize());
			values.put(gameLanguageColumn, gameInfo.getGameLanguage());
			values.put(gameLastModifyColumn, gameInfo.getGameLastModify());
			values.put(gameSupportDeviceColumn,
					gameInfo.getGameSupportDevice());
			values.put(gameRelatedListColumn, gameInfo.getGameRelatedList());
			// Rows for this structId are added alongside any already stored; deleteByStructId
			// removes the old ones.
			resolver.insert(uri, values);
		}
	}

	/**
	 * An empty or null id deletes nothing; otherwise every row with that structId is removed.
	 */
	public void deleteByStructId(String structId) {
		if (TextUtils.isEmpty(structId)) {
			return;
		}
		String where = structIdColumn + "=?";
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameCategoryGameUri.toString() + "/delete/*");
		resolver.delete(uri, where, new String[] { structId });
	}

	/**
	 * The int id is bound as its string form, for example 7 becomes "7". Returns null when the
	 * provider gives no cursor and an empty list when no rows match. Rows keep provider order.
	 */
	public List<DownloadTaskRecord> getItemsByStructId(int structId) {
		ArrayList<DownloadTaskRecord> list = null;

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameCategoryGameUri.toString() + "/query/*");
		String where = structIdColumn + "=?";
		Cursor cursor = resolver.query(uri, columns, where,
				new String[] { String.valueOf(structId) }, null);
		if (cursor != null) {
			list = new ArrayList<DownloadTaskRecord>();
			while (cursor.moveToNext()) {
				DownloadTaskRecord record = readStructGame(cursor);// 从游标中读取每一条记录的信息
				list.add(record);
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * The exclusion runs in Java after the query. A null excluding matches no id, so every game in
	 * the structure is kept. For ids x and y with excluding y, the result is [x].
	 */
	public ArrayList<GameInfo> getGamesByStructIdExcluding(int structId,
			String excluding) {
		ArrayList<GameInfo> list = null;

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameCategoryGameUri.toString() + "/query/*");
		String where = structIdColumn + "=?";
		Cursor cursor = resolver.query(uri, columns, where,
				new String[] { String.valueOf(structId) }, null);
		if (cursor != null) {
			list = new ArrayList<GameInfo>();
			while (cursor.moveToNext()) {
				GameInfo info = readStructGame(cursor).getGameInfo();
				if (!info.getGameId().equals(excluding)) {
					list.add(info);
				}
			}
			cursor.close();
		}

		return list;
	}

	public GameInfo getGameById(String gameId) {

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameCategoryGameUri.toString() + "/query/*");
		String where = gameIdColumn + "=?";
		// String.valueOf turns a null id into the text "null", which then becomes the selection
		// argument.
		Cursor cursor = resolver.query(uri, columns, where,
				new String[] { String.valueOf(gameId) }, null);
		GameInfo gameInfo = null;
		if (cursor != null) {
			// The result starts as a blank GameInfo, so a query with no matching row returns that
			// blank object, not null. Null comes back only when the provider gives no cursor. The
			// break keeps the result to the first match.
			gameInfo = new GameInfo();
			while (cursor.moveToNext()) {
				gameInfo = readStructGame(cursor).getGameInfo();
				break;
			}
			cursor.close();
		}
		return gameInfo;
	}
}
