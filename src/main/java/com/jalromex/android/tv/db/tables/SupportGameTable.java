/*
 * Stores the list of supported games as GameItem rows behind a provider URI built from
 * ProviderUris.baseUri and the table name. The constructor fixes the column names and captures the
 * application context, and createTableSql declares every column as text. insertAll writes one row
 * per named item, and queryAll reads all rows back into new GameItem objects. Because the column
 * names are kept in fields, the CREATE statement, the projection and both copy loops use identical
 * spellings.
 */
package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.GameItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 支持的游戏信息表
 */
public final class SupportGameTable implements Serializable {
	private final Uri tableUri;

	private String cnNameColumn;
	private String engNameColumn;
	private String packageVersionColumn;
	private String packNameColumn;
	private String controlTypeColumn;
	private String dataPackageColumn;
	private String xmlVersionColumn;
	private String calvanexVersionColumn;
	
	private Context context;

	private String[] columns;
	
	public SupportGameTable() {
		// The table name appears both here and in createTableSql; the two must stay identical
		// because the URI and the CREATE statement name the table separately.
		tableUri = Uri.parse(ProviderUris.baseUri + "Jalromex_TV_SupportGameTable");
		
		cnNameColumn = "cnName";
		engNameColumn = "engName";
		packageVersionColumn = "packageVersion";
		packNameColumn = "packName";
		controlTypeColumn = "controlType";
		dataPackageColumn = "dataPackage";
		xmlVersionColumn = "xmlVersion";
		calvanexVersionColumn = "calvanexVersion";

		// Taken from the application singleton when the object is built and reused by every later
		// call, so callers never pass a Context in.
		context = JalroMexApplication.getInstance();
		columns = new String[] {
				cnNameColumn, engNameColumn,
				controlTypeColumn, dataPackageColumn, packNameColumn,
				xmlVersionColumn, packageVersionColumn,
				calvanexVersionColumn
		};
	}
	
	public String createTableSql() {
		return "Create table Jalromex_TV_SupportGameTable" +
				"(" + cnNameColumn + " text," +
				engNameColumn + " text," +
				controlTypeColumn + " text," +
				dataPackageColumn + " text," +
				packNameColumn + " text," +
				xmlVersionColumn + " text," +
				packageVersionColumn + " text," +
				calvanexVersionColumn + " text);";
	}

	/**
	 * 批量插入所有的记录
	 */
	public final void insertAll(final ArrayList list) {
		// Null or empty lists are ignored. Each element is cast to GameItem, and items with an
		// empty or null cnName are skipped, so only named games reach the table.
		if (list != null && list.size() > 0) {
			final ContentResolver resolver = context.getContentResolver();
			final Uri insertUri = Uri.parse(tableUri.toString() + "/insert");
			
			for (int index=0; index<list.size(); index++) {
				final GameItem item = (GameItem)list.get(index);
				
				if (!TextUtils.isEmpty(item.cnName)) {
					final ContentValues values = new ContentValues();
					
					values.put(cnNameColumn, item.cnName);
					values.put(engNameColumn, item.engName);
					values.put(packageVersionColumn, item.packageVersion);
					values.put(packNameColumn, item.packageName);
					values.put(controlTypeColumn, item.controlType);
					values.put(dataPackageColumn, item.dataPackage);
					values.put(xmlVersionColumn, item.xmlVersion);
					values.put(calvanexVersionColumn, item.calvaNexVersion);
					
					resolver.insert(insertUri, values);
				}
			}
		}
	}

	/**
	 * 查询所有
	 */
	public final ArrayList queryAll() {
		final ArrayList gameList = new ArrayList();
		
		final ContentResolver resolver = context.getContentResolver();
		final Uri queryUri = Uri.parse(tableUri.toString() + "/query");
		
		int columnIdx;
		// No selection is passed, so every stored row is returned in the provider's order. As in
		// insertAll, the packName column maps to GameItem.packageName and calvanexVersion maps to
		// calvaNexVersion.
		Cursor cursor = resolver.query(queryUri, columns, null, null, null);
		while (cursor.moveToNext()) {
			columnIdx = cursor.getColumnIndex(cnNameColumn);
			final String cnName = cursor.getString(columnIdx);
			columnIdx = cursor.getColumnIndex(engNameColumn);
			final String engName = cursor.getString(columnIdx);
			
			columnIdx = cursor.getColumnIndex(controlTypeColumn);
			final String controlType = cursor.getString(columnIdx);
			
			columnIdx = cursor.getColumnIndex(dataPackageColumn);
			final String dataPackage = cursor.getString(columnIdx);
			
			columnIdx = cursor.getColumnIndex(packNameColumn);
			final String packName = cursor.getString(columnIdx);
			
			columnIdx = cursor.getColumnIndex(xmlVersionColumn);
			final String xmlVersion = cursor.getString(columnIdx);
			
			columnIdx = cursor.getColumnIndex(packageVersionColumn);
			final String packageVersion = cursor.getString(columnIdx);
			
			columnIdx = cursor.getColumnIndex(calvanexVersionColumn);
			final String calvanexVersion = cursor.getString(columnIdx);

			final GameItem gameItem = new GameItem();
			
			gameItem.cnName = cnName;
			gameItem.engName = engName;
			gameItem.controlType = controlType;
			gameItem.dataPackage = dataPackage;
			gameItem.packageName = packName;
			gameItem.xmlVersion = xmlVersion;
			gameItem.packageVersion = packageVersion;
			gameItem.calvaNexVersion = calvanexVersion;
			
			gameList.add(gameItem);
		}
		
		cursor.close();
		cursor = null;
		
		return gameList;
	}
}
