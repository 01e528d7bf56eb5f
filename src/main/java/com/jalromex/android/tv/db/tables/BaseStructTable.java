/*
 * Base for structure tables whose rows map to CategoryItem; it offers provider URIs for three such
 * tables. A subclass sets tableName and tableUri in its constructor. createSql builds the schema
 * from tableName, while insertAll, getAll and deleteAll go through the ContentResolver at tableUri
 * plus "/insert", "/query" or "/delete". getAll reads back the same seven columns that createSql
 * declares and insertAll writes.
 */
package com.jalromex.android.tv.db.tables;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.utils.TimeUtil;
import com.calvanex.commonlibrary.model.CategoryItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseStructTable implements Serializable {

	/**
	 * These are instance fields, built per object; a subclass copies one of them into tableUri.
	 */
	protected final Uri structUri = Uri.parse(ProviderUris.baseUri.toString()
			+ "Jalromex_TV_GameStructTable");
	protected final Uri categoryUri = Uri.parse(ProviderUris.baseUri.toString()
			+ "Jalromex_TV_GameCategoryTable");
	protected final Uri rankingUri = Uri.parse(ProviderUris.baseUri.toString()
			+ "Jalromex_TV_GameRankingTable");

	protected final String orderIndexColumn = "orderIndex";
	protected final String structIdColumn = "structId";
	protected final String structNameColumn = "structName";
	protected final String structEnNameColumn = "structEnName";
	protected final String structDescColumn = "structDesc";
	protected final String structEnDescColumn = "structEnDesc";
	protected final String structIconColumn = "structIcon";
	protected final String structTypeColumn = "structType";
	protected final String updateTimeColumn = "updateTime";

	protected String tableName; // 表名
	protected Uri tableUri;
	/**
	 * Projection used by getAll, in the same order as the columns in createSql. It is set during
	 * field initialisation, before the subclass constructor runs.
	 */
	protected String[] columns = new String[] { orderIndexColumn,
			structIdColumn, structNameColumn, structDescColumn,
			structIconColumn, structTypeColumn, updateTimeColumn };

	protected Context context;

	public BaseStructTable() {
		context = JalroMexApplication.getInstance();
	}

	/**
	 * For GameCategoryTable this yields Create table Jalromex_TV_GameCategoryTable(orderIndex
	 * Integer,structId Integer,structName text,structDesc text,structIcon text,structType
	 * text,updateTime text);
	 */
	public String createSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("Create table ").append(tableName).append("(");
		sql.append(orderIndexColumn).append(" Integer,");
		sql.append(structIdColumn).append(" Integer,");
		sql.append(structNameColumn).append(" text,");
		sql.append(structDescColumn).append(" text,");
		sql.append(structIconColumn).append(" text,");
		sql.append(structTypeColumn).append(" text,");
		sql.append(updateTimeColumn).append(" text);");
		return sql.toString();
	}

	/**
	 * 批量插入条目，并将当前时间记为每个条目的更新时间
	 */
	public void insertAll(List<CategoryItem> list) {
		// A null or empty list returns before the resolver is touched.
		if (list == null || list.size() <= 0) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(tableUri.toString() + "/insert");
		for (CategoryItem item : list) {
			ContentValues values = new ContentValues();
			values.put(orderIndexColumn, item.getOrderIndex());
			values.put(structIdColumn, item.getStructId());
			values.put(structNameColumn, item.getStructName());
			values.put(structDescColumn, item.structDesc);
			values.put(structIconColumn, item.getStructIcon());
			values.put(structTypeColumn, item.getStructType());
			// The time is taken per item, so items in one batch can get different times if the
			// clock moves during the loop. It is also written back into the item, so the caller's
			// list carries the stored time.
			String updateTime = TimeUtil.getCurrentTimeString();
			item.setUpdateTime(updateTime);
			values.put(updateTimeColumn, updateTime);
			// Makes one insert call per item, with no shared transaction in this code.
			resolver.insert(uri, values);
		}
	}

	public ArrayList<CategoryItem> getAll() {
		// Stays empty when the provider returns no cursor.
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();// 新建列表用来存储得到的信息

		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(tableUri.toString() + "/query");
		// Passes no selection and no sort order, so every row comes back in whatever order the
		// provider yields.
		Cursor cursor = resolver.query(uri, columns, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CategoryItem item = new CategoryItem();
				// orderIndex and structId are Integer columns read with getString, so a stored 3
				// comes back as "3".
				item.setOrderIndex(cursor.getString(cursor
						.getColumnIndex(orderIndexColumn)));
				item.setStructId(cursor.getString(cursor
						.getColumnIndex(structIdColumn)));
				item.setStructName(cursor.getString(cursor
						.getColumnIndex(structNameColumn)));
				item.setStructDesc(cursor.getString(cursor
						.getColumnIndex(structDescColumn)));
				item.setStructIcon(cursor.getString(cursor
						.getColumnIndex(structIconColumn)));
				item.setStructType(cursor.getString(cursor
						.getColumnIndex(structTypeColumn)));
				item.setUpdateTime(cursor.getString(cursor
						.getColumnIndex(updateTimeColumn)));

				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	public final void deleteAll() {
		ContentResolver resolver = context.getContentResolver();
		// No selection is passed, so the provider gets no filter for this delete.
		Uri uri = Uri.parse(tableUri.toString() + "/delete");
		resolver.delete(uri, null, null);
	}
}
