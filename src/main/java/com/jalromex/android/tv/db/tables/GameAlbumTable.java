/*
 * Caches album game lists behind the content provider, one row per game, each tagged with its
 * album's specialId and an orderIndex. insertAll flattens each record's GameInfo into 23 columns.
 * The query methods filter by specialId or gameId and rebuild rows through readItem, which takes
 * the shared fields from BaseGameTable.readGameInfo and adds the type id and the B and S icons.
 * Reads and writes use gameAlbumUri with an operation suffix; tableName is used only by createSql.
 */
package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.db.model.ProgressRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for the games of an album. A ProgressRecord carries a row's game, its order index and its
 * special id (the album's struct id).
 */
public final class GameAlbumTable extends BaseGameTable {
	/**
	 * Projection for every query here. It must include each column that readItem and readGameInfo
	 * look up by name.
	 */
	private String[] columns;
	/**
	 * orderIndex is stored and read back, but no query here sorts by it.
	 */
	private String orderIndexColumn = "orderIndex";
	private String specialIdColumn = "specialId";

	public GameAlbumTable() {
		tableName = "Jalromex_TV_GameAlbumTable";

		columns = new String[] {//
		orderIndexColumn,//
				specialIdColumn,//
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
				gameIconBUrlColumn,//
				gameIconSUrlColumn,//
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
	 * Builds 23 columns in the same order as the projection. The H icon, English description and
	 * video URL columns used by GameCategoryGameTable are absent here.
	 */
	@Override
	public String createSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("Create table ").append(tableName).append("(");
		sql.append(orderIndexColumn).append(" Integer,");
		sql.append(specialIdColumn).append(" Integer,");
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
		sql.append(gameIconBUrlColumn).append(" text,");
		sql.append(gameIconSUrlColumn).append(" text,");
		sql.append(gameDataAddressColumn).append(" text,");
		sql.append(gameDataPackageColumn).append(" text,");
		sql.append(gameTypeColumn).append(" text,");
		sql.append(gameTypeIdColumn).append(" text,");
		// SQLite gives the declared type Long numeric affinity, so the long from getGameSize is
		// stored as an integer and getLong reads it back unchanged.
		sql.append(gameSizeColumn).append(" Long,");
		sql.append(gameLanguageColumn).append(" text,");
		sql.append(gameLastModifyColumn).append(" text,");
		sql.append(gameSupportDeviceColumn).append(" text,");
		sql.append(gameRelatedListColumn).append(" text);");
		return sql.toString();
	}

	/**
	 * Reads a row back into a ProgressRecord. insertAll writes the same fields the other way, so the
	 * two methods must stay paired.
	 */
	private ProgressRecord readItem(Cursor cursor) {
		ProgressRecord item = new ProgressRecord();

		GameInfo gameInfo = BaseGameTable.readGameInfo(cursor);

		int orderIndex = cursor.getInt(cursor.getColumnIndex(orderIndexColumn));
		int specialId = cursor.getInt(cursor.getColumnIndex(specialIdColumn));

		// These three columns are not read by readGameInfo, so they are read here and added to its
		// result.
		String gameTypeId = cursor.getString(cursor
				.getColumnIndex(gameTypeIdColumn));
		String gameIconBUrl = cursor.getString(cursor
				.getColumnIndex(gameIconBUrlColumn));
		String gameIconSUrl = cursor.getString(cursor
				.getColumnIndex(gameIconSUrlColumn));

		gameInfo.setGameTypeId(gameTypeId);
		gameInfo.setGameIconBUrl(gameIconBUrl);
		gameInfo.setGameIconSUrl(gameIconSUrl);

		item.setOrderIndex(orderIndex);
		item.setSpecialId(specialId);
		item.setGameInfo(gameInfo);

		return item;
	}

	public void insertAll(List<ProgressRecord> list) {
		// A null list returns at once; an empty one runs the loop zero times.
		if (list == null || !(list instanceof List)) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameAlbumUri.toString() + "/insert");
		for (ProgressRecord item : list) {

			// The GameInfo getters are called directly, so every record is expected to carry a
			// GameInfo.
			GameInfo gameInfo = item.getGameInfo();
			ContentValues values = new ContentValues();
			values.put(orderIndexColumn, item.getOrderIndex());
			values.put(specialIdColumn, item.getSpecialId());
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
			// Only the B and S icons are written. GameInfo fields with no column here, such as the
			// English description, are not stored.
			values.put(gameIconBUrlColumn, gameInfo.getGameIconBUrl());
			values.put(gameIconSUrlColumn, gameInfo.getGameIconSUrl());
			values.put(gameDataAddressColumn, gameInfo.getGameDataAddress());
			values.put(gameDataPackageColumn, gameInfo.getGameDataPackage());
			values.put(gameTypeColumn, gameInfo.getGameType());
			values.put(gameTypeIdColumn, gameInfo.getGameTypeId());
			values.put(gameSizeColumn, gameInfo.getGameSize());
			values.put(gameLanguageColumn, gameInfo.getGameLanguage());
			values.put(gameLastModifyColumn, gameInfo.getGameLastModify());
			values.put(gameSupportDeviceColumn, gameInfo.getGameSupportDevice());
			values.put(gameRelatedListColumn, gameInfo.getGameRelatedList());

			// Makes one insert per record, so a failure part way through leaves the earlier rows
			// in place.
			resolver.insert(uri, values);
		}
	}

	/**
	 * An empty or null id deletes nothing. The id is bound as text against the Integer specialId
	 * column, and SQLite applies the column's numeric affinity to the bound value, so "12" matches
	 * a stored 12.
	 */
	public void deleteBySpecialId(String specialId) {
		if (TextUtils.isEmpty(specialId)) {
			return;
		}
		String where = specialIdColumn + "=?";
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameAlbumUri.toString() + "/delete/*");
		resolver.delete(uri, where, new String[] { specialId });
	}

	/**
	 * Returns an empty list, never null, for an empty id. No sort order is passed, so rows come
	 * back in provider order; album order needs a sort by orderIndex.
	 */
	public List<ProgressRecord> getItemsBySpecialId(String specialId) {
		ArrayList<ProgressRecord> list = new ArrayList<ProgressRecord>();// 新建列表用来存储得到的信息

		if (TextUtils.isEmpty(specialId)) {
			return list;
		}

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameAlbumUri.toString() + "/query/*");
		String where = specialIdColumn + "=?";
		Cursor cursor = resolver.query(uri, columns, where,
				new String[] { specialId }, null);
		while (cursor.moveToNext()) {
			ProgressRecord pro = readItem(cursor);// 从游标中读取每一条记录的信息
			list.add(pro);
		}
		cursor.close();

		return list;
	}

	/**
	 * Looks the game up across all albums and returns the first matching row's GameInfo. Returns
	 * null for an empty id or when no row matches.
	 */
	public GameInfo getGameById(String gameId) {
		if (TextUtils.isEmpty(gameId)) {
			return null;
		}

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameAlbumUri.toString() + "/query/*");
		String where = gameIdColumn + "=?";
		Cursor cursor = resolver.query(uri, columns, where,
				new String[] { gameId }, null);

		GameInfo gameInfo = null;
		// The break makes this read at most one row.
		while (cursor.moveToNext()) {
			ProgressRecord pro = readItem(cursor);// 从游标中读取每一条记录的信息
			gameInfo = pro.getGameInfo();
			break;
		}
		cursor.close();
		return gameInfo;
	}

	/**
	 * Both arguments must be non-empty, otherwise the list is empty. The exclusion runs in Java
	 * after the query. For album rows with game ids a, b and c and excluding b, the result is [a,
	 * c].
	 */
	public ArrayList<GameInfo> getGamesExcluding(String specialId,
			String excluding) {
		ArrayList<GameInfo> list = new ArrayList<GameInfo>();// 新建列表用来存储得到的信息

		if (TextUtils.isEmpty(specialId) || TextUtils.isEmpty(excluding)) {
			return list;
		}

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(gameAlbumUri.toString() + "/query/*");
		String where = specialIdColumn + "=?";
		Cursor cursor = resolver.query(uri, columns, where,
				new String[] { specialId }, null);
		while (cursor.moveToNext()) {
			GameInfo info = readItem(cursor).getGameInfo();
			if (!info.getGameId().equals(excluding)) {
				list.add(info);
			}
		}
		cursor.close();

		return list;
	}
}
