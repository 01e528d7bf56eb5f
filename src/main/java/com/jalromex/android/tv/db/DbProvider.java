/*
 * Exposes the app's SQLite database through a ContentProvider. It takes the first path segment of
 * each uri as the table name and hands the call straight to DatabaseHelper's readable or writable
 * database. Queries pass no grouping or having clause, and no MIME type is reported.
 */
package com.jalromex.android.tv.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 数据库的ContentProvider，各数据表都经它访问：
 * content://com.jalromex.android.tv.db.DbProvider/表名/insert|query|update|delete
 */
public final class DbProvider extends ContentProvider {

	private DatabaseHelper databaseHelper;

	@Override
	public boolean onCreate() {
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * The first path segment names the table.
	 */
	private static String getTableName(Uri uri) {
		// A uri with no path segments makes get(0) throw.
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return databaseHelper.getReadableDatabase().query(getTableName(uri),
				projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = databaseHelper.getWritableDatabase().insert(
				getTableName(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, and that -1 then becomes the id appended to
		// the returned uri.
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return databaseHelper.getWritableDatabase().update(getTableName(uri),
				values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return databaseHelper.getWritableDatabase().delete(getTableName(uri),
				selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
