/*
 * Keeps one version record for the supported-game data (config version, calvanex version and
 * update time) behind its own provider URI. insertConfigVersion adds a row, and
 * updateConfigVersion overwrites rows only when at least one already exists, so a caller has to
 * insert once before updates take effect. queryConfigVersion reads the first row back into a
 * GameFileInfo.
 */
package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.db.model.GameFileInfo;

import java.io.Serializable;

/**
 * 记录支持的游戏的xml号和openpad更新包号
 */
public final class SupportGameVersionTable implements Serializable {
	private final Uri tableUri;

	private String configVersionColumn;
	private String calvanexVersionColumn;
	private String updateTimeColumn;
	
	private Context context;

	private String[] columns;
	
	public SupportGameVersionTable() {
		tableUri = Uri.parse(ProviderUris.baseUri + "Jalromex_TV_SupportGameVersionTable");
		
		// The CREATE statement, the projection and every put and read go through these fields, so
		// the stored column names stay the same across the class.
		configVersionColumn = "configVersoin";
		calvanexVersionColumn = "calvanexVersion";
		updateTimeColumn = "updateTime";

		columns = new String[] {
				configVersionColumn, calvanexVersionColumn,
				updateTimeColumn
		};
		context = JalroMexApplication.getInstance();
	}
	
	public String createTableSql() {
		return "Create table Jalromex_TV_SupportGameVersionTable" +
				"(" + configVersionColumn + " text," +
				calvanexVersionColumn + " text," +
				updateTimeColumn + " text);";
	}

	/**
	 * 插入xml或openpad更新包版本号
	 */
	public final void insertConfigVersion(final GameFileInfo gameFileInfo) {
		if (gameFileInfo != null) {
			final Uri insertUri = Uri.parse(tableUri.toString() + "/insert");
			
			final ContentResolver resolver = context.getContentResolver();
			final ContentValues values = new ContentValues();
			// The config version and the calvanex version go into their own columns;
			// queryConfigVersion reads them back the same way.
			values.put(configVersionColumn, gameFileInfo.getConfigVersion());
			values.put(calvanexVersionColumn, gameFileInfo.getCalvanexVersion());
			values.put(updateTimeColumn, gameFileInfo.getUpdateTime());
			
			resolver.insert(insertUri, values);
		}
	}

	/**
	 * 更新xml和openpad更新包版本号
	 */
	public final void updateConfigVersion(final GameFileInfo gameFileInfo) {
		if (gameFileInfo != null) {
			final Uri queryUri = Uri.parse(tableUri.toString() + "/query");
			final Uri updateUri = Uri.parse(tableUri.toString() + "/update");
			
			final ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(queryUri, columns, null, null, null);
			// The update happens only when the table already has a row, so an empty table stays
			// empty. No selection is passed, so the provider applies the new values to every
			// existing row.
			if (cursor.moveToFirst()) {
				final ContentValues values = new ContentValues();
				values.put(configVersionColumn, gameFileInfo.getConfigVersion());
				values.put(calvanexVersionColumn, gameFileInfo.getCalvanexVersion());
				values.put(updateTimeColumn, gameFileInfo.getUpdateTime());
				
				resolver.update(updateUri, values, null, null);
			}
			
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * 查询xml和openpad更新包版本号
	 */
	public final GameFileInfo queryConfigVersion() {
		GameFileInfo gameFileInfo = null;
		
		final Uri queryUri = Uri.parse(tableUri.toString() + "/query");
		
		final ContentResolver resolver = context.getContentResolver();
		final Cursor cursor = resolver.query(queryUri, columns, null, null, null);
		// Returns null when the table is empty; with several rows only the first in provider order
		// is read, since no sort order is given.
		if (cursor.moveToNext()) {
			int columnIdx = cursor.getColumnIndex(configVersionColumn);
			final String configVersion = cursor.getString(columnIdx);
			columnIdx = cursor.getColumnIndex(calvanexVersionColumn);
			final String calvanexVersion = cursor.getString(columnIdx);
			columnIdx = cursor.getColumnIndex(updateTimeColumn);
			final String updateTime = cursor.getString(columnIdx);
			
			gameFileInfo = new GameFileInfo();
			gameFileInfo.setConfigVersion(configVersion);
			gameFileInfo.setCalvanexVersion(calvanexVersion);
			gameFileInfo.setUpdateTime(updateTime);
		}
		
		cursor.close();
		
		return gameFileInfo;
	}
}
